/*
 * Lists bills with pull-to-refresh and paged loading, using yjdd instead of wjzd when type is not
 * 0 and parsing replies through ParserUtil into BillPayContentModel. doAction cancels the pending
 * request, posts device id, ticket, village, page and search text, and then replaces or appends
 * the adapter's rows. A refresh that returns no rows clears the adapter, a failed load-more rolls
 * page back, and a server error message is shown as a toast. Tapping a row opens JFInfoActivity
 * with only that row's cashier id.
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
import dorreto.community.wkbno2o.adapter.BillAdapter2;
import dorreto.community.wkbno2o.model.BillPayContentModel;
import dorreto.community.wkbno2o.model.BillPayModel;
import dorreto.community.wkbno2o.model.BillPayResultModel;
import dorreto.community.wkbno2o.utils.ParserUtil;
import dorreto.community.wkbno2o.utils.UrlUtil;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.canyinghao.canrefresh.CanRefreshLayout;

import java.util.HashMap;
import java.util.Map;

public class BillManagerActivity2 extends BaseActivityForSwipeBack implements View.OnClickListener, CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener {
    /**
     * Same tag string as BillManagerActivity, so cancelAll here also drops that screen's queued
     * requests, and the reverse.
     */
    private static final String TAG = "ParkAreaManagerActivity";
    /**
     * 0, which is also the default, picks wjzd and the unpaid title; any other value picks yjdd.
     */
    private int type;

    private CanRefreshLayout refresh;
    private ListView listview;
    private BillAdapter2 adapter;
    private EditText ed_search;
    /**
     * 1-based page sent as the page parameter; refresh and search reset it, load-more moves it up
     * and failures move it back.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill2);
        findViewById(R.id.top_backs).setOnClickListener(this);
        type=getIntent().getIntExtra("type",0);
        if(type==0){
            ((TextView)findViewById(R.id.title)).setText("未缴账单");
        }else{
            ((TextView)findViewById(R.id.title)).setText("收银台账单");
        }

        ed_search = (EditText) findViewById(R.id.ed_search);
        findViewById(R.id.search).setOnClickListener(this);
        refresh = (CanRefreshLayout) findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);
        refresh.setLoadMoreEnabled(false);
        refresh.setRefreshEnabled(true);
        refresh.setStyle(1, 1);
        listview = (ListView) findViewById(R.id.can_content_view);
        adapter = new BillAdapter2(this);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BillPayModel model=adapter.getList().get(position);
                Intent intent=new Intent(BillManagerActivity2.this,JFInfoActivity.class);
                // Only the cashier id is passed; JFInfoActivity receives it under the "id" extra.
                intent.putExtra("id",model.getCashier_id());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (refresh != null) {
            // Refreshes on every resume, the first one included, so the list is current after
            // returning from the detail screen.
            refresh.autoRefresh();
        }
    }

    private void doAction(final boolean isLoadMore) {
        SQApp.getHttpQueue().cancelAll(TAG);
        StringRequest sr = new StringRequest(Request.Method.POST, type == 0 ? UrlUtil.wjzd() : UrlUtil.yjdd(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Both indicators and the dialog end on every reply, whichever of refresh,
                // load-more or search started it.
                refresh.refreshComplete();
                refresh.loadMoreComplete();
                hideProgressDialog();
                BillPayContentModel resultModel = ParserUtil.parserModel(response,BillPayContentModel.class);
                // Success needs a parsed model, error code 0 and the message "success"; anything
                // else goes to the rollback branch.
                if (resultModel != null && resultModel.getErrorCode() == 0 && resultModel.getErrorMsg().equals("success")) {
                    BillPayResultModel model = resultModel.getResult();
                    if (model != null) {
                        int total = model.getTotalPage();//总页数
                        // Example: totalPage 4 and page 2 keep load-more on; at page 4 it is
                        // switched off.
                        if (total > page) {
                            refresh.setLoadMoreEnabled(true);
                        } else {
                            refresh.setLoadMoreEnabled(false);
                        }
                        // An empty page shows the no-data view; a refresh or search also clears
                        // the items loaded before.
                        if (model.getList() == null || model.getList().size() == 0) {
                            showNoDatePage(R.drawable.bill, "暂时没有已缴账单！");
                            if (!isLoadMore) {
                                adapter.setList(model.getList());
                                adapter.notifyDataSetChanged();
                            }

                        } else {
                            if (isLoadMore) {
                                // Load-more appends to the adapter's current list; a refresh or
                                // search swaps the whole list out.
                                adapter.getList().addAll(model.getList());
                            } else {
                                adapter.setList(model.getList());
                            }
                            adapter.notifyDataSetChanged();
                            hideNoDatePage();
                        }
                    } else {
                        // A missing result shows the no-data view but leaves the adapter's rows as
                        // they were.
                        showNoDatePage(R.drawable.bill, "暂时没有已缴账单！");
                    }
                } else {
                    // A load-more that failed asks for the same page next time.
                    if (isLoadMore) {
                        // Example: a load-more for page 3 failed, so page returns to 2 and the
                        // next load-more asks for 3 again.
                        page--;
                    }
                    if (resultModel != null) {
                        // The server's own message is shown; when parsing gave no model, nothing
                        // is shown.
                        Toast(resultModel.getErrorMsg());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refresh.refreshComplete();
                refresh.loadMoreComplete();
                hideProgressDialog();
                // A network or HTTP error rolls back a load-more the same way; a refresh keeps
                // page at 1.
                if (isLoadMore) {
                    page--;
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Device-Id", SQApp.deviceUuid);
                if (!TextUtils.isEmpty(SQApp.ticket)) {
                    params.put("ticket", SQApp.ticket);
                }
                params.put("village_id", SQApp.village_id);
                params.put("page", page + "");
                if (!TextUtils.isEmpty(ed_search.getText().toString().trim())) {
                    params.put("search", ed_search.getText().toString().trim());
                }
                return params;
            }
        };
        sr.setTag(TAG);
        SQApp.getHttpQueue().add(sr);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backs:
                finish();
                break;
            case R.id.search:
                // Search restarts from page 1 and shows a cancelable dialog until the reply or the
                // error arrives.
                page = 1;
                showProgressDialog("加载中...", true);
                doAction(false);
                break;
            case R.id.right_title:
                Intent intent = new Intent(BillManagerActivity2.this, AddParkAreaActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_ckgl:
                Intent intent2 = new Intent(BillManagerActivity2.this, CKManagerActivity.class);
                startActivity(intent2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadMore() {
        // page is advanced before the request; a failed load-more takes it back.
        page++;
        doAction(true);
    }

    @Override
    public void onRefresh() {
        // A pull-down reloads from page 1, replacing the rows or clearing them when the reply has
        // none.
        page = 1;
        doAction(false);
    }
}
