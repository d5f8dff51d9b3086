/*
 * Searches rooms by keyword and lists them; tapping a row opens SYTActivity with that RoomModel.
 * Typing, the search button and pull-to-refresh all end up in doAction. doAction skips a blank
 * query, cancels any earlier request by TAG, POSTs the page and trimmed keyword, and on success
 * replaces the adapter's list. Load-more is switched off in initlayout, and refresh stays on.
 */
package dorreto.community.wkbno2o.fragment;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.SQApp;
import dorreto.community.wkbno2o.activity.SYTActivity;
import dorreto.community.wkbno2o.adapter.RoomAdapter;
import dorreto.community.wkbno2o.model.RoomContentModel;
import dorreto.community.wkbno2o.model.RoomModel;
import dorreto.community.wkbno2o.utils.ParserUtil;
import dorreto.community.wkbno2o.utils.UrlUtil;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.canyinghao.canrefresh.CanRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SYTFragment extends BaseFragmentActivity implements View.OnClickListener, CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener {

    private CanRefreshLayout refresh;
    private static final String yiduTAG = "yiduTAG";
    private View rootView;
    private ListView listview;
    private RoomAdapter adapter;
    /**
     * Reset to 1 by search and refresh and incremented by onLoadMore; typing does not reset it, so
     * it keeps its last value.
     */
    private int page = 1;
    /**
     * Every search request carries this tag, so a newer request or a cleared box cancels the older
     * one.
     */
    private static final String TAG = "SYTFragment";
    private EditText ed_search;

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_message;
    }

    @Override
    public void initlayout(View view) {
        rootView = view;
        refresh = (CanRefreshLayout) view.findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);
        // Only pull-to-refresh is active; onLoadMore is wired but not enabled here.
        refresh.setLoadMoreEnabled(false);
        refresh.setRefreshEnabled(true);
        refresh.setStyle(1, 1);

        listview = (ListView) view.findViewById(R.id.can_content_view);
        adapter = new RoomAdapter(getActivity());
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                List<RoomModel> list = adapter.getList();
                RoomModel model = list.get(position);
                // Nothing opens for a null row.
                if (model != null) {
                    Intent intent = new Intent(getActivity(), SYTActivity.class);
                    // Passing the model as an extra requires RoomModel to be Serializable or
                    // Parcelable.
                    intent.putExtra("model", model);
                    startActivity(intent);
                }
            }
        });
        view.findViewById(R.id.search).setOnClickListener(this);
        ed_search = (EditText) view.findViewById(R.id.ed_search);
        ed_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit sends a request. Each new one cancels the previous by TAG, so only
                // the latest text's result is shown. Clearing the text cancels it, empties the
                // list and shows the tips view without any request.
                String text = editable.toString();
                if (!TextUtils.isEmpty(text)) {
                    doAction(false);
                } else {
                    SQApp.getHttpQueue().cancelAll(TAG);
                    refresh.refreshComplete();
                    adapter.setList(null);
                    rootView.findViewById(R.id.tv_tips).setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }


    private void doAction(final boolean isLoadMore) {
        // A blank or whitespace-only query sends nothing and just stops both refresh animations,
        // so pulling to refresh with an empty box only ends the spinner.
        if (TextUtils.isEmpty(ed_search.getText().toString().trim())) {
            refresh.refreshComplete();
            refresh.loadMoreComplete();
            return;
        }
        SQApp.getHttpQueue().cancelAll(TAG);
        StringRequest request = new StringRequest(Request.Method.POST, UrlUtil.getRoom(), new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                // Refresh, load-more and the dialog are all ended whatever the reply contains.
                refresh.refreshComplete();
                refresh.loadMoreComplete();
                hideProgressDialog();

                RoomContentModel model = ParserUtil.parserModel(response, RoomContentModel.class);
                // Success requires errorCode 0 and errorMsg exactly "success". Any other reply
                // shows the tips view and, if it parsed, toasts the server message.
                if (model != null && model.getErrorCode() == 0 && model.getErrorMsg().equals("success")) {
                    // Replaces rather than appends, so each page's results take the place of the
                    // previous rows.
                    adapter.setList(model.getResult());
                    adapter.notifyDataSetChanged();
                    rootView.findViewById(R.id.tv_tips).setVisibility(View.GONE);
                } else {
                    rootView.findViewById(R.id.tv_tips).setVisibility(View.VISIBLE);
                    if (model != null) {
                        Toast(model.getErrorMsg());
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network error only the indicators stop; the current list and tips stay.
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
                // The keyword is trimmed, so "  12 " is sent as "12".
                if (!TextUtils.isEmpty(ed_search.getText().toString().trim())) {
                    params.put("find_value", ed_search.getText().toString().trim());
                }
                return params;
            }
        };
        request.setTag(TAG);
        SQApp.getHttpQueue().add(request);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search:
                if (TextUtils.isEmpty(ed_search.getText().toString().trim())) {
                    Toast("请输入关键词");
                    return;
                }
                // A new search always starts from the first page.
                page = 1;
                showProgressDialog("加载中...", true);
                doAction(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadMore() {
        // Advances the page before requesting so the request sends the next page number.
        page++;
        doAction(true);
    }

    @Override
    public void onRefresh() {
        // Refresh starts again from the first page of the current keyword.
        page = 1;
        doAction(false);
    }
}
