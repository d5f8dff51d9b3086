/*
 * Shows a paged list of income and expense records from UrlUtil.shouzhi(), with pull-to-refresh
 * and load-more. Tapping a row opens ServiceOrderInfosActivity with that row's order id and model.
 * autoRefresh in onCreate starts the first load. onRefresh sets page to 1 and replaces the list,
 * and onLoadMore increments page and appends. doAction keeps one request in flight under TAG by
 * cancelling any earlier one, and after a failed load-more it steps page back so the next attempt
 * asks for the same page again.
 */
package dorreto.community.wkbno2o.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.SQApp;
import dorreto.community.wkbno2o.adapter.SZListAdapter;
import dorreto.community.wkbno2o.model.SZConetentModel;
import dorreto.community.wkbno2o.model.SZModel;
import dorreto.community.wkbno2o.utils.Constant;
import dorreto.community.wkbno2o.utils.UrlUtil;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.canyinghao.canrefresh.CanRefreshLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * 收支明细
 */
public class PaymentDetailsActivity extends BaseActivityForSwipeBack implements View.OnClickListener, CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener {

    /**
     * Tag on list requests, so doAction can cancel a pending one before it sends the next.
     */
    private static final String TAG = "ADDRESSLIST";

    private ListView listview;
    private SZListAdapter adapter;

    private CanRefreshLayout refresh;
    /**
     * One-based page number sent to the server; refresh resets it to 1 and load-more increments
     * it.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paymentdetails);

        ((TextView) findViewById(R.id.title)).setText("收支明细");
        refresh = (CanRefreshLayout) findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);
        // Load-more stays off until a response shows that more pages exist.
        refresh.setLoadMoreEnabled(false);
        refresh.setRefreshEnabled(true);
        refresh.setStyle(1, 1);


        listview = (ListView) findViewById(R.id.can_content_view);

        findViewById(R.id.top_backs).setOnClickListener(this);

        refresh.autoRefresh();

        adapter = new SZListAdapter(this);
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                SZModel model = adapter.getList().get(position);
                // Rows without a model do not open the details screen.
                if (null != model) {
                    Intent intent = new Intent(PaymentDetailsActivity.this, ServiceOrderInfosActivity.class);
                    intent.putExtra("order_id", model.getOrder_id());
                    intent.putExtra("model", model);
                    startActivity(intent);
                }

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backs:
                finish();
                break;
        }

    }

    private void doAction(final boolean isLoadMore) {

        SQApp.getHttpQueue().cancelAll(TAG);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.shouzhi(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        SZConetentModel cbModel = SQApp.gson.fromJson(response, SZConetentModel.class);
                        // Both indicators are stopped whatever the outcome, because this listener
                        // serves both refresh and load-more.
                        refresh.refreshComplete();
                        refresh.loadMoreComplete();

                        if (null != cbModel) {
                            if (cbModel.getErrorCode() == 0 && cbModel.getErrorMsg().equals("success")) {
                                // The result's page value is used as the total page count. For
                                // example, page 4 in the result at page 2 turns load-more on,
                                // while at page 4 it turns it off.
                                int total = cbModel.getResult().getPage();
                                if (total > page) {
                                    refresh.setLoadMoreEnabled(true);
                                } else {


                                    refresh.setLoadMoreEnabled(false);
                                }

                                // Load-more appends the new records to the adapter's list; refresh
                                // replaces the list.
                                if (isLoadMore) {
                                    adapter.getList().addAll(cbModel.getResult().getMoney_list());
                                } else {
                                    adapter.setList(cbModel.getResult().getMoney_list());
                                }
                                adapter.notifyDataSetChanged();


                            } else {
                                // The failed page is asked for again by the next load-more.
                                if (isLoadMore) {
                                    page--;
                                }
                                Toast(cbModel.getErrorMsg());
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refresh.refreshComplete();
                refresh.loadMoreComplete();
                // A network failure is handled like a server failure for paging, but no message is
                // shown.
                if (isLoadMore) {
                    page--;
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("Device-Id", SQApp.deviceUuid);
                if (!TextUtils.isEmpty(SQApp.ticket)) {
                    map.put("ticket", SQApp.ticket);

                }

                // Unlike the parking list, this request sends the client and app type constants
                // and no village id.
                map.put("client", Constant.CLIENT);
                map.put("app_type", Constant.APP_TYPE);
                // Reads page at send time, after onRefresh or onLoadMore has changed it.
                map.put("page", "" + page);
                return map;
            }


        };
        stringRequest.setTag(TAG);
        SQApp.getHttpQueue().add(stringRequest);
    }

    @Override
    public void onLoadMore() {
        // If this request fails, doAction steps page back again.
        page++;
        doAction(true);
    }

    @Override
    public void onRefresh() {
        // Starting from page 1 again lets the new result replace every row loaded so far.
        page = 1;
        doAction(false);
    }
}
