/*
 * Lists phone categories, each row with swipe-revealed edit and delete buttons, and opens
 * CallPhoneActivity with a category's name and id when a row is tapped. Add, edit and delete each
 * check a permission code with SQApp.isHasPermissons (200, 201 and 202) and show a no-permission
 * toast when it fails. The list is fetched through the shared ActionUtil in every onResume, so
 * returning from AddPhoneFenLeiActivity shows the changes. Delete calls the same helper and drops
 * the row only when the helper reports success.
 */
package dorreto.community.wkbno2o.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.SQApp;
import dorreto.community.wkbno2o.adapter.UsedPhoneAdapter;
import dorreto.community.wkbno2o.api.InterFaces;
import dorreto.community.wkbno2o.component.SwipeListView;
import dorreto.community.wkbno2o.model.PhoneModel;
import dorreto.community.wkbno2o.utils.ActionUtil;
import dorreto.community.wkbno2o.utils.StatusBarCompat;

import java.util.List;

public class CommonlyUsedPhoneActivity extends BaseActivity implements View.OnClickListener {

    private UsedPhoneAdapter adapter;
    private ImageView top_backs;
    private TextView te_title;
    private TextView re_more;
    private SwipeListView mlist;

    @Override
    public void initComponents() {
        StatusBarCompat.compat(this, "#06c1ae");

        te_title = (TextView) findViewById(R.id.te_title);
        re_more = (TextView) findViewById(R.id.re_more);
        re_more.setText("添加");
        te_title.setText("常用电话");
        top_backs = (ImageView) findViewById(R.id.top_backs);
        re_more.setVisibility(View.VISIBLE);
        top_backs.setOnClickListener(this);
        re_more.setOnClickListener(this);

        mlist = (SwipeListView) findViewById(R.id.mlist);
        // The adapter gets the list's right-view width, the width of the hidden button area each
        // row reveals on swipe.
        adapter = new UsedPhoneAdapter(this, mlist.getRightViewWidth());
        mlist.setAdapter(adapter);
        actionUtil = new ActionUtil();

        adapter.setItemClickListener(new UsedPhoneAdapter.onItemClickListener() {


            public void onUpdateItemClick(View v, int position) {
                List<PhoneModel> list = adapter.getList();
                PhoneModel model = list.get(position);

                // getChildAt counts only visible rows, so the adapter position is shifted by the
                // first visible one; position 12 with row 10 at the top gives child 2.
                View currentItemView = mlist.getChildAt(position - mlist.getFirstVisiblePosition());
                // The swiped row is closed before the permission check, so it closes even when the
                // action is refused.
                mlist.hiddenRight(currentItemView);

                if (SQApp.isHasPermissons(201)) {

                    Intent intent = new Intent(CommonlyUsedPhoneActivity.this, AddPhoneFenLeiActivity.class);
                    intent.putExtra("cat_id", model.cat_id);
                    intent.putExtra("cat_name", model.cat_name);
                    intent.putExtra("cat_sort", model.cat_sort);
                    intent.putExtra("cat_status", model.cat_status);
                    startActivity(intent);
                } else {
                    Toast(getResources().getString(R.string.nopermissions));
                }

            }

            @Override
            public void onDeleteItemClick(View v, int position) {
                List<PhoneModel> list = adapter.getList();
                PhoneModel model = list.get(position);


                View currentItemView = mlist.getChildAt(position - mlist.getFirstVisiblePosition());
                mlist.hiddenRight(currentItemView);

                if (SQApp.isHasPermissons(202)) {


                    // The position is captured now and used later by the success callback to
                    // remove that row.
                    deletePhone(model.cat_id, position);
                } else {
                    Toast(getResources().getString(R.string.nopermissions));
                }
            }
        });

        mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                List<PhoneModel> list = adapter.getList();

                PhoneModel model = list.get(position);

                Intent intent = new Intent(CommonlyUsedPhoneActivity.this, CallPhoneActivity.class);
                intent.putExtra("name", model.cat_name);
                intent.putExtra("id", model.cat_id);
                startActivity(intent);

            }
        });

    }

    private void deletePhone(String cat_id, final int position) {
        actionUtil.deletePhoneList(cat_id);

        actionUtil.setInterBaseModel(new InterFaces.InterBaseModel() {
            @Override
            public void success() {
                // Only a success reply removes the row; a failure leaves the list unchanged and
                // shows the server's message.
                adapter.deletePhone(position);
            }

            @Override
            public void faild(String msg) {
                Toast(msg);
            }
        });

    }

    /**
     * Created in initComponents and shared by the loading and deletion paths; doAction and
     * deletePhone both depend on it existing.
     */
    private ActionUtil actionUtil;

    private void doAction() {
        actionUtil.getPhoneList();

        actionUtil.setGetPhoneList(new InterFaces.InterGetPhoneList() {
            @Override
            public void success(List list) {
                // The reply replaces the whole list, so items deleted elsewhere disappear after
                // the reload.
                adapter.setList(list);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void faild() {
                // Every reported load failure shows this fixed message, which asks the user to
                // have an administrator add phone categories.
                Toast("没有电话分类，请联系管理员添加！");
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.top_backs:
                CommonlyUsedPhoneActivity.this.finish();
                break;
            case R.id.re_more:
                if (SQApp.isHasPermissons(200)) {
                    Intent intent = new Intent(this, AddPhoneFenLeiActivity.class);
                    startActivity(intent);
                } else {
                    Toast(getResources().getString(R.string.nopermissions));
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume picks up categories added or edited in the screens this
        // activity opens.
        doAction();
    }

    @Override
    public int getConetntLayout() {
        return R.layout.activity_commonlyusedphone;
    }

}
