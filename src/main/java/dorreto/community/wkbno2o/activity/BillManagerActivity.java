/*
 * Lists bills for the current village with pull-to-refresh and page-by-page loading. The type
 * extra picks the title and the endpoint, and every refresh, search or load-more goes through
 * doAction, which cancels the pending request, posts device id, ticket, village, page number and
 * search text, then fills seven fee total fields and the list from the reply. The page field is
 * the state these paths share: refresh and search reset it to 1, and load-more advances it.
 * Tapping a row opens NoBillInfoActivity with that row's BillModel.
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
import dorreto.community.wkbno2o.adapter.BillAdapter;
import dorreto.community.wkbno2o.model.BillCotentModel;
import dorreto.community.wkbno2o.model.BillModel;
import dorreto.community.wkbno2o.model.BillResultModel;
import dorreto.community.wkbno2o.utils.UrlUtil;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.canyinghao.canrefresh.CanRefreshLayout;

import java.util.HashMap;
import java.util.Map;

public class BillManagerActivity extends BaseActivityForSwipeBack implements View.OnClickListener, CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener {
    /**
     * Tag for this screen's requests; BillManagerActivity2 uses the same string, so cancelAll in
     * either one acts on requests tagged by both.
     */
    private static final String TAG = "ParkAreaManagerActivity";
    /**
     * 0 from the intent, which is also the default, means unpaid bills through wjzd; any other
     * value means the cashier list through goodsCWList.
     */
    private int type;

    private CanRefreshLayout refresh;
    private ListView listview;
    private BillAdapter adapter;
    private EditText ed_search;
    /**
     * 1-based page sent to the server; it is read when the request body is built, not when
     * doAction is called.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill);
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
        // Load-more stays off until a reply reports more pages than the one already loaded.
        refresh.setLoadMoreEnabled(false);
        refresh.setRefreshEnabled(true);
        refresh.setStyle(1, 1);
        listview = (ListView) findViewById(R.id.can_content_view);
        adapter = new BillAdapter(this);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BillModel model=adapter.getList().get(position);
                Intent intent=new Intent(BillManagerActivity.this,NoBillInfoActivity.class);
                intent.putExtra("model",model);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (refresh != null) {
            // Starts the layout's refresh on every resume, the first one included, so the list
            // reloads after returning from a detail screen.
            refresh.autoRefresh();
        }
    }

    /**
     * isLoadMore decides whether the reply's rows are appended to the adapter or replace the rows
     * it holds.
     */
    private void doAction(final boolean isLoadMore) {
        // Drops any queued request with this tag so a slower reply for an older page or search is
        // not delivered.
        SQApp.getHttpQueue().cancelAll(TAG);
        StringRequest sr = new StringRequest(Request.Method.POST, type == 0 ? UrlUtil.wjzd() : UrlUtil.goodsCWList(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Both indicators and the dialog are ended on every reply, since any one of
                // refresh, load-more or search may have started this request.
                refresh.refreshComplete();
                refresh.loadMoreComplete();
                hideProgressDialog();
                // Gson maps the JSON reply onto BillCotentModel; a null result is treated as
                // failure below.
                BillCotentModel resultModel = SQApp.gson.fromJson(response,BillCotentModel.class);
                // A reply counts as success only with error code 0 and the message exactly
                // "success".
                if (resultModel != null && resultModel.getErrorCode() == 0 && resultModel.getErrorMsg().equals("success")) {
                    BillResultModel model = resultModel.getResult();
                    if (model != null) {
                        ((TextView) findViewById(R.id.tv_sf)).setText("水费：¥"+model.getWater_money());
                        ((TextView) findViewById(R.id.tv_df)).setText("电费：¥"+model.getElectric_money());
                        ((TextView) findViewById(R.id.tv_wy)).setText("物业费：¥"+model.getProperty_money());
                        ((TextView) findViewById(R.id.tv_zdy)).setText("自定义缴费：¥"+model.getCunstom_money());
                        ((TextView) findViewById(R.id.tv_rqf)).setText("燃气费：¥"+model.getGas_money());
                        ((TextView) findViewById(R.id.tv_tcf)).setText("停车费：¥"+model.getPark_money());
                        ((TextView) findViewById(R.id.tv_hj)).setText("合计：¥"+model.getTotal_money());
                        // Example: totalPage 3 with page 1 enables load-more; after two load-mores
                        // page is 3 and load-more is disabled again.
                        int total = model.getTotalPage();//总页数
                        if (total > page) {
                            refresh.setLoadMoreEnabled(true);
                        } else {
                            refresh.setLoadMoreEnabled(false);
                        }
                        // A page with no rows shows the no-data view and leaves the adapter's rows
                        // as they were.
                        if (model.getList() == null || model.getList().size() == 0) {
                            showNoDatePage(R.drawable.bill, "暂时没有账单！");

                        } else {
                            if (isLoadMore) {
                                adapter.getList().addAll(model.getList());
                            } else {
                                adapter.setList(model.getList());
                            }
                            adapter.notifyDataSetChanged();
                            hideNoDatePage();
                        }
                    } else {
                        showNoDatePage(R.drawable.bill, "暂时没有账单！");
                    }
                } else {
                    // Any reply without error code 0 and "success" shows the no-data view with the
                    // unpaid-bills message.
                    showNoDatePage(R.drawable.bill, "暂时没有未缴账单！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error only ends the indicators and the dialog; the list and
                // page keep their values.
                refresh.refreshComplete();
                refresh.loadMoreComplete();
                hideProgressDialog();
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
                // A search starts again from page 1 and shows a dialog the user can cancel.
                page = 1;
                showProgressDialog("加载中...", true);
                doAction(false);
                break;
            case R.id.right_title:
                Intent intent = new Intent(BillManagerActivity.this, AddParkAreaActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_ckgl:
                Intent intent2 = new Intent(BillManagerActivity.this, CKManagerActivity.class);
                startActivity(intent2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadMore() {
        // Example: after page 1 has loaded, page becomes 2, and that is the page the request asks
        // for.
        page++;
        doAction(true);
    }

    @Override
    public void onRefresh() {
        // A pull-down always reloads page 1 and replaces the list.
        page = 1;
        doAction(false);
    }
}
