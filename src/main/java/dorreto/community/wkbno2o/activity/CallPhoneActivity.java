/*
 * Shows the phone numbers of one category, whose id and title arrive as the "id" and "name" intent
 * extras, in a swipeable list, and lets the user dial, add, edit or delete entries. Data flows
 * from actionUtil into the adapter through a callback set in doAction. onResume runs doAction, so
 * the list reloads each time the screen returns to the foreground. Add, edit, delete and display
 * are each gated by SQApp.isHasPermissons with a separate code. Delete and dial both go through
 * InteractiveDialog confirmations; delete keeps the chosen row in fields because its dialog and
 * listener are built only once.
 */
package dorreto.community.wkbno2o.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.SQApp;
import dorreto.community.wkbno2o.adapter.CallPhoneAdapter;
import dorreto.community.wkbno2o.api.InterFaces;
import dorreto.community.wkbno2o.api.OnDialogClickListener;
import dorreto.community.wkbno2o.component.SwipeListView;
import dorreto.community.wkbno2o.dialog.InteractiveDialog;
import dorreto.community.wkbno2o.model.CallModel;
import dorreto.community.wkbno2o.utils.ActionUtil;
import dorreto.community.wkbno2o.utils.StatusBarCompat;

import java.util.List;

/**
 * 常用电话.
 *
 */
public class CallPhoneActivity extends BaseActivity {
    private TextView te_title, te_more;
    private ImageView top_backs;
    private SwipeListView mlist;
    private InteractiveDialog interactiveDialog;
    private InteractiveDialog deleteDialog;
    private CallPhoneAdapter adapter;
    private ActionUtil actionUtil;
    /**
     * Row position and record id chosen for deletion; set before showDeleteDialog and read by the
     * dialog's single OK listener, so they must describe the latest row tapped.
     */
    private int deleteIndex;
    private String idd;
    /**
     * Category id from the "id" extra; sent with the load request and passed to AddPhoneActivity
     * when adding.
     */
    String cat_id;

    @Override
    public void initComponents() {

        StatusBarCompat.compat(this, "#06c1ae");
        top_backs = (ImageView) findViewById(R.id.top_backs);
        top_backs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallPhoneActivity.this.finish();
            }
        });
        te_title = (TextView) findViewById(R.id.te_title);

        te_more = (TextView) findViewById(R.id.re_more);
        // The header's right-hand button becomes the add action for this screen.
        te_more.setText("添加");
        te_more.setVisibility(View.VISIBLE);
        te_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 204 gates adding; without it only a toast appears and nothing opens.
                if(!SQApp.isHasPermissons(204)){
                    Toast(getResources().getString(R.string.nopermissions));
                }else {
                    Intent intent = new Intent(CallPhoneActivity.this, AddPhoneActivity.class);
                    intent.putExtra("cat_id",cat_id);
                    startActivity(intent);
                }

            }
        });

        String cat_name = getIntent().getStringExtra("name");
        cat_id =getIntent().getStringExtra("id");
        te_title.setText(cat_name);

        actionUtil = new ActionUtil();


        mlist = (SwipeListView) findViewById(R.id.mlist);
        adapter = new CallPhoneAdapter(this, mlist.getRightViewWidth());
        mlist.setAdapter(adapter);
        adapter.setItemClickListener(new CallPhoneAdapter.onItemClickListener2() {
            @Override
            public void onUpdateItemClick(View v, int position) {
                // getChildAt takes an index among the visible rows, so the adapter position is
                // offset by the first visible one: position 7 with row 5 at the top gives child 2.
                // The open swipe menu is closed before acting.
                View currentItemView =mlist .getChildAt(position - mlist .getFirstVisiblePosition());
                mlist.hiddenRight(currentItemView);
                final CallModel model = (CallModel) adapter.getList().get(position);
                if(!SQApp.isHasPermissons(205)){
                    Toast(getResources().getString(R.string.nopermissions));
                }else {
                    Intent intent=new Intent(CallPhoneActivity.this,AddPhoneActivity.class);
                    // Unlike the add path, this sends the record's id and current fields instead
                    // of cat_id.
                    intent.putExtra("pigcms_id",model.pigcms_id);
                    intent.putExtra("name",model.name);
                    intent.putExtra("phone",model.phone);
                    intent.putExtra("status",model.status);
                    intent.putExtra("sort",model.sort);
                    startActivity(intent);
                }

            }

            @Override
            public void onDeleteItemClick(View v, int position) {
                View currentItemView =mlist .getChildAt(position - mlist .getFirstVisiblePosition());
                mlist.hiddenRight(currentItemView);
                if(!SQApp.isHasPermissons(206)){
                    Toast(getResources().getString(R.string.nopermissions));
                }else {
                    CallModel model = (CallModel) adapter.getList().get(position);
                    // Stored rather than passed, because the delete dialog's listener is created
                    // once and reads these fields when OK is tapped.
                    deleteIndex = position;
                    idd = model.pigcms_id;
                    showDeleteDialog();
                }

            }
        });
        mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List list = adapter.getList();
                // A plain tap on a row asks to dial its number.
                CallModel callModel = (CallModel) list.get(position);
                call(callModel);
            }
        });
    }


    private void showDeleteDialog() {

        // Built on first use and then reused; its title and prompt never change.
        if (deleteDialog == null) {
            deleteDialog = new InteractiveDialog(this);
            deleteDialog.setTitle("温馨提示");
            deleteDialog.setSummary("确定删除此电话吗？");
            deleteDialog.setOnDialogClickListener(new OnDialogClickListener() {
                @Override
                public void onOk() {
                    // Reads the fields as they are at tap time, so the row most recently chosen is
                    // the one deleted.
                    deletePhone(idd, deleteIndex);
                }

                @Override
                public void onCancel() {

                }
            });
        }

        // Avoids showing the dialog again while it is already up.
        if (!deleteDialog.isShowing())
            deleteDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so records added or edited in AddPhoneActivity appear on
        // return.
        doAction();
    }

    private void doAction() {

        actionUtil.getCallPhoneData(cat_id);
        actionUtil.setGetCityData(new InterFaces.InterGetCityData() {
            @Override
            public void success(List list) {
                // The list is filled only when code 203 is held; otherwise the loaded data is
                // dropped with a toast.
                if(!SQApp.isHasPermissons(203)){
                    Toast(getResources().getString(R.string.nopermissions));
                }else {
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            public void faild() {
                // A failure is reported as an empty category, prompting the user to add entries.
                Toast("暂无数据，请添加数据！");

            }
        });
    }

    private void deletePhone(String pigcms_id, final int position) {
        actionUtil.deletePhone(pigcms_id);
        actionUtil.setInterBaseModel(new InterFaces.InterBaseModel() {
            @Override
            public void success() {
                // On success the row at the remembered position is removed from the adapter
                // locally, without reloading the list.
                adapter.deletePhone(position);
            }

            @Override
            public void faild(String message) {
                Toast(message);
            }
        });
    }

    private void call(final CallModel model) {

        if (interactiveDialog == null) {
            interactiveDialog = new InteractiveDialog(this);
            interactiveDialog.setTitle("温馨提示");
            interactiveDialog.setSummary("确认拨打此电话?");
        }
        // Rebind on every call so the dialog dials the currently selected entry
        interactiveDialog.setOnDialogClickListener(new OnDialogClickListener() {
            @Override
            public void onOk() {


                String tel = model.phone;
                // A null or empty number makes the OK tap do nothing.
                if (tel != null && !tel.equals("")) {

                    // Dashes are stripped before building the tel: URI, so "010-1234" is dialled
                    // as "0101234".
                    if (tel.contains("-"))
                        tel = tel.replaceAll("-", "");

                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                    // ACTION_CALL dials directly and needs the CALL_PHONE runtime permission; if
                    // it has not been granted, the OK tap does nothing.
                    if (ActivityCompat.checkSelfPermission(CallPhoneActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED)
                        startActivity(intent);
                }
            }

            @Override
            public void onCancel() {

            }
        });
        if (!interactiveDialog.isShowing())
            interactiveDialog.show();
    }

    @Override
    public int getConetntLayout() {
        return R.layout.activity_callphone;
    }



}
