/*
 * Shows a paged list of people records and lets the user add, edit or delete them. onResume resets
 * page to 1 and calls doAction, which asks ActionUtil for that page; the success callback posts
 * message 1 to handler, which decides from totalPage whether more pages exist and either replaces
 * or appends the adapter's rows. Scrolling to the last row bumps page and posts message 2, which
 * runs doAction again after 500 ms. The fields page, isLoading, isHaveNextPage and isFirstLoad are
 * shared by the scroll listener, the handler and the failure callback. Deletion saves the chosen
 * row, confirms in a dialog, then sends a Volley POST.
 */
package dorreto.community.wkbno2o.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.SQApp;
import dorreto.community.wkbno2o.adapter.PeopleManageAdapter;
import dorreto.community.wkbno2o.api.InterFaces;
import dorreto.community.wkbno2o.api.OnDialogClickListener;
import dorreto.community.wkbno2o.dialog.InteractiveDialog;
import dorreto.community.wkbno2o.model.BaseModel;
import dorreto.community.wkbno2o.model.PeopleModel;
import dorreto.community.wkbno2o.utils.ActionUtil;
import dorreto.community.wkbno2o.utils.StatusBarCompat;
import dorreto.community.wkbno2o.utils.UrlUtil;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PeopleManagementActivity extends BaseActivity implements View.OnClickListener {

    private ListView mlist;
    PeopleManageAdapter adapter;

    /**
     * One-based number of the page most recently requested; it is raised before a next-page
     * request and set back to 1 in onResume.
     */
    int page = 1;
    /**
     * Keeps the scroll listener from starting a second next-page request while one is in flight;
     * set when a scroll triggers a load, cleared by the handler or by the failure callback.
     */
    boolean isLoading = false;
    //是否有下一页
    boolean isHaveNextPage = false;
    private static final String TAG = "deletePepople";
    private ActionUtil actionUtil;

    private InteractiveDialog interactiveDialog;
    //待删除的位置编号
    private int deleteIndex;
    /**
     * pigcms_id of the row picked for deletion, sent by getParams of the delete request.
     */
    private String deleteIdd;
    /**
     * 是否是第一次加载,是的话要清空数据
     */
    boolean isFirstLoad = false;
    /**
     * Created during field setup, so messages run on the main thread where the adapter may be
     * touched; what 1 carries a loaded page list, what 2 asks for the next page.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    isLoading = false;
                    List<PeopleModel> list = (List<PeopleModel>) msg.obj;
                    // totalPage is read from the first record of the page; with totalPage 3, pages
                    // 1 and 2 leave isHaveNextPage true and page 3 sets it false, stopping further
                    // scroll loads.
                    PeopleModel model = list.get(0);

                    if (model.totalPage <= page) {
                        isHaveNextPage = false;
                    } else {
                        isHaveNextPage = true;
                    }
                    List<PeopleModel> adapterList = adapter.getList();
                    // A later page is appended only when this is not a reload and rows already
                    // exist; otherwise the list is replaced, so after onResume sets isFirstLoad
                    // the old rows are dropped instead of duplicated.
                    if (!isFirstLoad && (adapterList != null) && adapterList.size() != 0) {
                        adapter.setMoreList(list);
                    } else {
                        adapter.setList(list);
                        isFirstLoad = false;
                    }
                    adapter.notifyDataSetChanged();
                    hideProgressDialog();
                    break;
                case 2:
                    doAction();
                    break;
            }
        }
    };
    RelativeLayout search;
    TextView re_more;
    ImageView top_backs;
    TextView te_title;

    @Override
    public int getConetntLayout() {
        return R.layout.activity_peoplemanage;
    }

    @Override
    public void initComponents() {
        search = (RelativeLayout) findViewById(R.id.search);
        search.setOnClickListener(this);
        StatusBarCompat.compat(this, "#06c1ae");
        re_more = (TextView) findViewById(R.id.re_more);
        re_more.setText("添加");
        re_more.setVisibility(View.VISIBLE);
        te_title = (TextView) findViewById(R.id.te_title);
        te_title.setText("业主管理");
        top_backs = (ImageView) findViewById(R.id.top_backs);
        top_backs.setOnClickListener(this);
        re_more.setOnClickListener(this);
        mlist = (ListView) findViewById(R.id.mlist);
        adapter = new PeopleManageAdapter(this);
        mlist.setAdapter(adapter);
        actionUtil = new ActionUtil();
        adapter.setInterActionPeopleList(new InterFaces.InterActionPeopleList() {
            @Override
            public void delete(int position) {
                // Deletion needs the permission checked by code 94; without it only a toast is
                // shown.
                if (!SQApp.isHasPermissons(94)) {
                    Toast(getResources().getString(R.string.nopermissions));
                } else {
                    PeopleModel model = (PeopleModel) adapter.getList().get(position);
                    // Position and id are kept in fields because the dialog's onOk callback
                    // receives neither.
                    deleteIndex = position;
                    deleteIdd = model.pigcms_id;
                    showDeleteDialog();
                }
            }

            @Override
            public void update(int position) {
                // Editing needs the permission checked by code 93 and opens AddPeopleActivity with
                // isUpdate true.
                if (!SQApp.isHasPermissons(93)) {
                    Toast(getResources().getString(R.string.nopermissions));
                } else {
                    PeopleModel model = (PeopleModel) adapter.getList().get(position);
                    upDatePeople(model);
                }

            }
        });
        mlist.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // onScroll fires many times while scrolling; the isLoading and isHaveNextPage
                // checks let only the first call at the last row start a load, and only when
                // another page exists.
                if (absListView.getLastVisiblePosition() == (absListView.getCount() - 1)
                        && !isLoading && isHaveNextPage) {
                    isLoading = true;
                    showProgressDialog("加载中...", true);
                    page++;
                    // The load itself is deferred through message 2, so doAction runs on the
                    // handler 500 ms later while the progress dialog is showing.
                    handler.sendEmptyMessageDelayed(2, 500);
                }
            }
        });
        mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // A plain tap opens the same editor with isUpdate false, unlike the update
                // callback.
                PeopleModel model = (PeopleModel) adapter.getList().get(position);
                Intent intent = new Intent(PeopleManagementActivity.this, AddPeopleActivity.class);
                intent.putExtra("model", model);
                intent.putExtra("isUpdate", false);
                startActivity(intent);
            }
        });
        // Covers the first load started in onResume; it is hidden when the handler gets a page or
        // when the request fails.
        showProgressDialog("加载中...", true);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_backs:
                finish();
                break;
            case R.id.search:
                Intent intent = new Intent(this, SearchActivity.class);
                startActivity(intent);

                break;
            case R.id.re_more:
                if (!SQApp.isHasPermissons(92)) {
                    Toast(getResources().getString(R.string.nopermissions));
                } else {
                    Intent intent1 = new Intent(this, AddPeopleActivity.class);
                    startActivity(intent1);
                }
                break;
        }
    }


    private void showDeleteDialog() {
        // The dialog is built once and reused; its onOk calls deletePepople, which reads
        // deleteIndex and deleteIdd as they are at confirm time, so the latest chosen row is
        // deleted.
        if (interactiveDialog == null) {
            interactiveDialog = new InteractiveDialog(this);
            interactiveDialog.setTitle("温馨提示");
            interactiveDialog.setSummary("确定删除此业主吗！");
            interactiveDialog.setOnDialogClickListener(new OnDialogClickListener() {
                @Override
                public void onOk() {
                    deletePepople();
                }

                @Override
                public void onCancel() {
                }
            });
        }
        if (!interactiveDialog.isShowing()) {
            interactiveDialog.show();
        }
    }

    private void deletePepople() {
        showProgressDialog("正在删除...", true);
        // Drops any earlier delete request still queued under TAG, so only the latest confirmation
        // is sent.
        SQApp.getHttpQueue().cancelAll(TAG);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                UrlUtil.deleteP(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String data) {
                        hideProgressDialog();
                        BaseModel model = SQApp.gson.fromJson(data, BaseModel.class);
                        // Success needs both errorCode 0 and the message "success"; any other
                        // parsed reply shows the server's message and leaves the list unchanged.
                        if (model != null && model.getErrorCode() == 0 && model.getErrorMsg().equals("success")) {
                            Toast("删除成功");
                            // The row is removed locally by its saved position without reloading
                            // the page.
                            adapter.removeItem(deleteIndex);
                        } else if (model != null) {
                            Toast(model.getErrorMsg());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        hideProgressDialog();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Device-Id", SQApp.deviceUuid);
                if (!TextUtils.isEmpty(SQApp.ticket)) {
                    params.put("ticket", SQApp.ticket);
                }
                params.put("village_id", SQApp.village_id);
                params.put("pigcms_id", deleteIdd);
                return params;
            }
        };
        stringRequest.setTag(TAG);
        SQApp.getHttpQueue().add(stringRequest);
    }

    private void doAction() {
        // The callback is registered on every call; success hands the list to the handler as
        // message 1, and failure clears the loading state.
        actionUtil.getPeopleList(page);
        actionUtil.setInterGetPeopleData(new InterFaces.InterGetPeopleData() {
            @Override
            public void success(List list) {
                Message msg = new Message();
                msg.obj = list;
                msg.what = 1;
                handler.sendMessage(msg);
            }

            @Override
            public void faild() {
                hideProgressDialog();
                // A failed next page is asked for again when scrolling to the end.
                if (isLoading) {
                    // On the first load isLoading is false, so page stays at 1.
                    page--;
                }
                isLoading = false;
            }
        });
    }

    private void upDatePeople(PeopleModel model) {
        Intent intent = new Intent(this, AddPeopleActivity.class);
        intent.putExtra("model", model);
        intent.putExtra("isUpdate", true);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the screen, including from AddPeopleActivity after an add or edit,
        // reloads from page 1; isFirstLoad makes the handler replace the current rows rather than
        // append to them.
        page = 1;
        doAction();
        isFirstLoad = true;
    }
}
