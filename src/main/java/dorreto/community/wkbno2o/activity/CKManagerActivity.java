/*
 * Shows the garages for SQApp.village_id page by page in a pull-to-refresh list, with a name
 * search, an add action and per-row edit and delete. doAction posts the page number and optional
 * search text, then either replaces or appends to the adapter's list. onLoadMore advances page,
 * onRefresh and search reset it, and a failed load-more rolls it back. Adding, editing and
 * deleting each pass a SQApp permission check first. A delete keeps the row's index and idd in
 * fields, asks for confirmation in a reused dialog, and removes the row locally once the server
 * reports success.
 */
package dorreto.community.wkbno2o.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.SQApp;
import dorreto.community.wkbno2o.adapter.CKManageAdapter;
import dorreto.community.wkbno2o.api.InterFaces;
import dorreto.community.wkbno2o.api.OnDialogClickListener;
import dorreto.community.wkbno2o.dialog.InteractiveDialog;
import dorreto.community.wkbno2o.model.BaseModel;
import dorreto.community.wkbno2o.model.CKContentModel;
import dorreto.community.wkbno2o.model.CKResultModel;
import dorreto.community.wkbno2o.utils.UrlUtil;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bigkoo.pickerview.model.CKModel;
import com.canyinghao.canrefresh.CanRefreshLayout;

import java.util.HashMap;
import java.util.Map;

public class CKManagerActivity extends BaseActivityForSwipeBack implements View.OnClickListener, CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ck);
        findViewById(R.id.top_backs).setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.title);
        tv_title.setText("车库管理");
        refresh = (CanRefreshLayout) findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);
        // Load-more starts off; doAction switches it on only when the server reports more pages
        // than page.
        refresh.setLoadMoreEnabled(false);
        refresh.setRefreshEnabled(true);
        refresh.setStyle(1, 1);
        listview = (ListView) findViewById(R.id.can_content_view);
        adapter = new CKManageAdapter(this);
        listview.setAdapter(adapter);

        TextView right_title = (TextView) findViewById(R.id.right_title);
        right_title.setText("添加车库");
        right_title.setVisibility(View.VISIBLE);
        right_title.setOnClickListener(this);

        findViewById(R.id.search).setOnClickListener(this);
        ed_search = (EditText) findViewById(R.id.ed_search);
        ed_search.setHint("请输入车库名称");

        // The adapter's row buttons pass a row index, which is looked up in the adapter's current
        // list. Editing needs permission 53 and deleting needs 54; without it, only a toast is
        // shown.
        adapter.setInterActionPeopleList(new InterFaces.InterActionPeopleList() {

            @Override
            public void update(int index) {
                if (!SQApp.isHasPermissons(53)) {
                    Toast(getResources().getString(R.string.nopermissions));
                } else {
                    CKModel garage = (CKModel) adapter.getList().get(index);
                    updateGarage(garage);
                }
            }

            @Override
            public void delete(int index) {
                if (!SQApp.isHasPermissons(54)) {
                    Toast(getResources().getString(R.string.nopermissions));
                } else {
                    CKModel garage = (CKModel) adapter.getList().get(index);
                    // Index and idd are kept in fields because the dialog's onOk and the later
                    // getParams call read them. A second delete before the first finishes
                    // overwrites them.
                    deleteIndex = index;
                    deleteIdd = garage.getIdd();
                    showDeleteDialog();
                }
            }
        });

        // Tapping a row opens the same AddCKActivity as editing, but with isUpdate false and no
        // permission check.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CKModel model = (CKModel) adapter.getList().get(position);
                Intent intent = new Intent(CKManagerActivity.this, AddCKActivity.class);
                intent.putExtra("model", model);
                intent.putExtra("isUpdate", false);
                startActivity(intent);
            }
        });

    }

    private CanRefreshLayout refresh;
    private ListView listview;

    private String deleteIdd;
    private int deleteIndex;
    private void showDeleteDialog() {
        // The dialog and its listener are built once and reused. onOk calls deleteGarage, which
        // uses whatever deleteIdd and deleteIndex hold at that moment.
        if (interactiveDialog == null) {
            interactiveDialog = new InteractiveDialog(this);
            interactiveDialog.setTitle("温馨提示");
            interactiveDialog.setSummary("确定删除此车库吗！");
            interactiveDialog.setOnDialogClickListener(new OnDialogClickListener() {
                @Override
                public void onOk() {
                    deleteGarage();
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

    private void deleteGarage() {
        showProgressDialog("正在删除...", true);
        // A delete still pending under this tag is cancelled, so only the latest confirmation
        // reaches the server.
        SQApp.getHttpQueue().cancelAll("deletePepople");
        StringRequest postRequest = new StringRequest(com.android.volley.Request.Method.POST, UrlUtil.deleteCK(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideProgressDialog();
                        BaseModel newModel = SQApp.gson.fromJson(response, BaseModel.class);
                        if (newModel != null) {
                            if (newModel.getErrorCode() == 0 && newModel.getErrorMsg().equals("success")) {
                                Toast("删除成功");
                                // The row is removed locally by index instead of reloading the
                                // list, so the adapter's list must still hold the confirmed row at
                                // that index.
                                adapter.removeItem(deleteIndex);
                            } else {
                                Toast(newModel.getErrorMsg());
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgressDialog();
                    }

                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Device-Id", SQApp.deviceUuid);
                if (!TextUtils.isEmpty(SQApp.ticket))
                    map.put("ticket", SQApp.ticket);
                map.put("village_id", SQApp.village_id);
                // Volley calls getParams when it builds the body, so deleteIdd is read at that
                // point rather than when the dialog was confirmed.
                map.put("idd", deleteIdd);
                return map;
            }
        };
        postRequest.setTag("deletePepople");
        SQApp.getHttpQueue().add(postRequest);
    }

    private void updateGarage(CKModel model) {
        Intent intent = new Intent(this, AddCKActivity.class);
        intent.putExtra("model", model);
        intent.putExtra("isUpdate", true);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen comes to the front, including after AddCKActivity closes, the
        // layout is asked to start a refresh. refresh is set in onCreate, which always runs before
        // the first onResume.
        if (refresh != null) {
            refresh.autoRefresh();
        }
    }

    /**
     * One-based number of the last page requested. It is sent with each request and compared with
     * the server's total page count.
     */
    private int page = 1;
    private static final String TAG = "ParkAreaManagerActivity";

    private void doAction(final boolean isLoadMore) {
        SQApp.getHttpQueue().cancelAll(TAG);
        StringRequest postRequest = new StringRequest(com.android.volley.Request.Method.POST, UrlUtil.goodsCFList(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Both indicators are ended whichever mode started the request, so neither
                        // spinner stays visible.
                        refresh.refreshComplete();
                        refresh.loadMoreComplete();
                        hideProgressDialog();
                        CKContentModel model = SQApp.gson.fromJson(response, CKContentModel.class);
                        if (model != null) {
                            if (model.getErrorCode() == 0 && model.getErrorMsg().equals("success")) {
                                CKResultModel resultModel = model.getResult();
                                if (resultModel != null) {
                                    int total = resultModel.getTotalPage();
                                    // More can be loaded only while totalPage exceeds the page
                                    // just fetched. With 3 pages, fetching page 1 or 2 enables
                                    // load-more and fetching page 3 disables it.
                                    if (total > page) {
                                        refresh.setLoadMoreEnabled(true);
                                    } else {
                                        refresh.setLoadMoreEnabled(false);
                                    }

                                    if (resultModel.getList() != null && resultModel.getList().size() != 0) {
                                        // A load-more appends to the adapter's existing list,
                                        // while a refresh or search swaps in the new list.
                                        if (isLoadMore) {
                                            adapter.getList().addAll(resultModel.getList());
                                        } else
                                            adapter.setList(resultModel.getList());
                                        adapter.notifyDataSetChanged();
                                        hideNoDatePage();
                                    } else {
                                        // An empty page shows the no-data view; hideNoDatePage is
                                        // called only after a non-empty page.
                                        showNoDatePage(R.drawable.nochewei, "暂时没有车库！");

                                    }
                                } else {
                                    showNoDatePage(R.drawable.nochewei, "暂时没有车库！");
                                }
                            } else {
                                // A failed load-more steps page back, so the next pull-up asks for
                                // the same page again. For example, if page 2 fails, page returns
                                // to 1 and onLoadMore asks for 2 again.
                                if (isLoadMore) page--;
                                Toast(model.getErrorMsg());
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors roll page back the same way, and also end both indicators
                        // and the progress dialog.
                        if (isLoadMore) page--;
                        refresh.refreshComplete();
                        refresh.loadMoreComplete();
                        hideProgressDialog();
                    }

                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Device-Id", SQApp.deviceUuid);
                if (!TextUtils.isEmpty(SQApp.ticket))
                    map.put("ticket", SQApp.ticket);
                map.put("village_id", SQApp.village_id);
                map.put("page", "" + page);
                // The search box is read on every request, so its text also filters refreshes and
                // load-mores, not just the search button. Empty text sends no garage_num at all.
                if (!TextUtils.isEmpty(ed_search.getText().toString().trim()))
                    map.put("garage_num", ed_search.getText().toString().trim());
                return map;
            }
        };
        postRequest.setTag(TAG);
        SQApp.getHttpQueue().add(postRequest);
    }

    private CKManageAdapter adapter;
    private EditText ed_search;
    private InteractiveDialog interactiveDialog;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_backs:
                finish();
                break;
            case R.id.search:
                // Search restarts at page 1 and replaces the list. The dialog shown here is closed
                // by doAction's listeners.
                page = 1;
                showProgressDialog("加载中...", true);
                doAction(false);
                break;
            case R.id.right_title:
                // Adding needs permission 52; without it, only a toast is shown.
                if (SQApp.isHasPermissons(52)) {
                    Intent intent = new Intent(this, AddCKActivity.class);
                    startActivity(intent);
                } else {
                    Toast(getResources().getString(R.string.nopermissions));
                }
                break;
        }
    }

    @Override
    public void onLoadMore() {
        // request the next page to append
        page++;
        doAction(true);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts at page 1, so the list is replaced rather than appended to.
        page = 1;
        doAction(false);
    }
}
