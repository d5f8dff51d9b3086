/*
 * Lists the current village's parking spaces page by page, with a search by space number, add,
 * edit, view and delete actions, and a link to CKManagerActivity. onResume asks the refresh layout
 * for an automatic refresh. onRefresh resets page to 1 and calls doAction(false), which replaces
 * the list; onLoadMore increments page and calls doAction(true), which appends. Deleting goes
 * through a confirmation dialog, and the chosen row's index and idd are kept in fields shared by
 * the row callback, the dialog and deleteParkArea. Every request sends the device id, the ticket
 * when one is set and the village id, and carries a tag so a new request cancels the older pending
 * one of the same kind.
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
import dorreto.community.wkbno2o.adapter.ParkAreaManageAdapter;
import dorreto.community.wkbno2o.api.InterFaces;
import dorreto.community.wkbno2o.api.OnDialogClickListener;
import dorreto.community.wkbno2o.dialog.InteractiveDialog;
import dorreto.community.wkbno2o.model.BaseModel;
import dorreto.community.wkbno2o.model.ParkAreaContentModel;
import dorreto.community.wkbno2o.model.ParkAreaResultModel;
import dorreto.community.wkbno2o.utils.UrlUtil;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bigkoo.pickerview.model.ParkAreaModel;
import com.canyinghao.canrefresh.CanRefreshLayout;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 车位管理
 */
public class ParkAreaManagerActivity extends BaseActivityForSwipeBack implements View.OnClickListener,CanRefreshLayout.OnRefreshListener,CanRefreshLayout.OnLoadMoreListener {

    /**
     * Tag on list requests, so doAction can cancel a pending list load before it queues a new one.
     */
    private static final String TAG="ParkAreaManagerActivity";
    /**
     * A separate tag for delete requests, so cancelling a delete never cancels a list load and the
     * reverse.
     */
    private static final String TAGDELETE="deletePepople";


    private ListView listview;
    private ParkAreaManageAdapter adapter;

    private CanRefreshLayout refresh;
    private EditText ed_search;

    /**
     * One-based page number sent as "page". Refresh and search reset it to 1, load-more adds one,
     * and doAction compares it with the server's total page count.
     */
    private int page=1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parkarea);

        findViewById(R.id.top_backs).setOnClickListener(this);
        ((TextView)findViewById(R.id.title)).setText("车位管理");
        refresh = (CanRefreshLayout) findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);
        // Load-more starts off; doAction turns it on only after a response reports more pages than
        // the current page.
        refresh.setLoadMoreEnabled(false);
        refresh.setRefreshEnabled(true);
        refresh.setStyle(1, 1);

        //content
        listview= (ListView) findViewById(R.id.can_content_view);
        adapter=new ParkAreaManageAdapter(this);
        listview.setAdapter(adapter);

        TextView right_title= (TextView) findViewById(R.id.right_title);
        right_title.setText("添加车位");
        right_title.setVisibility(View.VISIBLE);
        right_title.setOnClickListener(this);


        findViewById(R.id.search).setOnClickListener(this);
        ed_search= (EditText) findViewById(R.id.ed_search);

        findViewById(R.id.tv_ckgl).setOnClickListener(this);

        // Row buttons report back here with the row index. Each action first checks its own
        // permission through SQApp.isHasPermissons; if that check fails, it shows the
        // no-permission toast and does nothing more.
        adapter.setInterActionPeopleList(new InterFaces.InterActionPeopleList() {
            @Override
            public void delete(int index) {
                if(!SQApp.isHasPermissons(48)){
                    Toast(getResources().getString(R.string.nopermissions));
                    return;
                }
               ParkAreaModel model=adapter.getList().get(index);
                // The index and idd are kept in fields because the confirmation dialog answers
                // later. deleteParkArea sends idd, and on success removes the row at this index.
                deleteIndex =index;
                deleteIdd=model.getIdd();

                showDeleteDialog();
            }

            @Override
            public void update(int index) {
                if(!SQApp.isHasPermissons(47)){
                    Toast(getResources().getString(R.string.nopermissions));
                    return;
                }

                ParkAreaModel model=adapter.getList().get(index);
                updateParkArea(model);
            }
        });

        // Tapping a row opens the same form as the add and edit actions, with the row's model but
        // with isUpdate false, whereas updateParkArea sends true.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ParkAreaModel model=adapter.getList().get(position);
                Intent intent = new Intent(ParkAreaManagerActivity.this, AddParkAreaActivity.class);

                intent.putExtra("model", model);
                intent.putExtra("isUpdate",false);

                startActivity(intent);
            }
        });
    }

    /**
     * Written by the delete callback before the dialog opens. Read when OK is pressed (getParams
     * sends deleteIdd) and after a successful reply (removeItem uses deleteIndex).
     */
    private String deleteIdd;
    private int deleteIndex;

    /**
     * Built on first use and reused afterwards. Its OK listener works for every later row because
     * deleteParkArea reads the delete fields at the moment it runs.
     */
    private InteractiveDialog interactiveDialog;

    //删除车位
    private void showDeleteDialog() {
        if (interactiveDialog == null) {
            interactiveDialog = new InteractiveDialog(ParkAreaManagerActivity.this);
            interactiveDialog.setTitle("温馨提示");
            interactiveDialog.setSummary("确定删除此车位吗！");
            interactiveDialog.setOnDialogClickListener(new OnDialogClickListener() {
                @Override
                public void onOk() {
                    deleteParkArea();
                }

                @Override
                public void onCancel() {
                }
            });

        }
        // Skips show() when the dialog is already open, so a second delete tap does not show it
        // twice.
        if (!interactiveDialog.isShowing()) {
            interactiveDialog.show();
        }
    }



    private void deleteParkArea() {

        // Both the success and the error listener hide this progress dialog.
        showProgressDialog("正在删除...", true);
        // Cancels an earlier delete still waiting in the queue before the new one is added.
        SQApp.getHttpQueue().cancelAll(TAGDELETE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.deleteCW(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideProgressDialog();

                        BaseModel cbModel = SQApp.gson.fromJson(response,BaseModel.class);
                        if (cbModel != null) {
                            // The delete counts only when errorCode is 0 and errorMsg is exactly
                            // "success". Only then is the row removed from the adapter at
                            // deleteIndex, without reloading the list; otherwise the server's
                            // message is shown as a toast.
                            if (cbModel.getErrorCode()==0&&cbModel.getErrorMsg().equals("success")) {
                                Toast("删除成功");
                                adapter.removeItem(deleteIndex);
                            }else{
                                Toast(cbModel.getErrorMsg());
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the progress dialog is hidden, no message is shown and the
                // list stays as it was.
                hideProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("Device-Id", SQApp.deviceUuid);
                if (!TextUtils.isEmpty(SQApp.ticket)) {
                    map.put("ticket", SQApp.ticket);
                }
                map.put("village_id", SQApp.village_id);
                map.put("idd", deleteIdd);
                return map;
            }
        };
        stringRequest.setTag(TAGDELETE);
        SQApp.getHttpQueue().add(stringRequest);

    }

    //修改

    private void updateParkArea(ParkAreaModel model) {
        // isUpdate true marks edit mode, unlike the plain row tap, which passes false.
        Intent intent=new Intent(this, AddParkAreaActivity.class);
        intent.putExtra("model",model);
        intent.putExtra("isUpdate",true);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and again after returning from the add or edit screens, so changes
        // made there are loaded again from page 1.
        if (refresh != null) {
            refresh.autoRefresh();
        }

    }

    private void doAction(final boolean isLoadMore) {

        // Cancels any list request still pending, so an older page cannot land after a newer one.
        SQApp.getHttpQueue().cancelAll(TAG);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.goodsCWList(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Both indicators and the progress dialog are stopped here, whichever of
                        // refresh, load-more or search started the request.
                        refresh.refreshComplete();
                        refresh.loadMoreComplete();
                        hideProgressDialog();

                        ParkAreaContentModel cbModel = SQApp.gson.fromJson(response,ParkAreaContentModel.class);
                        if (cbModel != null) {

                            if (cbModel.getErrorCode()==0&&cbModel.getErrorMsg().equals("success")) {

                                ParkAreaResultModel model=cbModel.getResult();

                                if(model!=null){

                                    // For example, totalPage 3 at page 1 turns load-more on, while
                                    // at page 3 it turns it off, so no request is made past the
                                    // last page.
                                    int total=model.getTotalPage();
                                    if(total>page){
                                        refresh.setLoadMoreEnabled(true);
                                    }else{
                                        refresh.setLoadMoreEnabled(false);
                                    }

                                    // An empty or missing list shows the empty-state page and
                                    // leaves the adapter's rows as they were.
                                    if(model.getList()==null||model.getList().size()==0){
                                        showNoDatePage(R.drawable.nochewei,"暂时没有车位！");
                                    }else{
                                        // Load-more appends the new page to the adapter's current
                                        // list; refresh and search replace the list with it.
                                        if (isLoadMore) {
                                            adapter.getList().addAll(model.getList());
                                        } else {
                                            adapter.setList(model.getList());
                                        }
                                        adapter.notifyDataSetChanged();

                                        hideNoDatePage();
                                    }


                                }else{
                                   showNoDatePage(R.drawable.nochewei,"暂时没有车位！");
                                }

                            }else{

                                // The server's message is shown as a toast; page and the list stay
                                // unchanged.
                                Toast(cbModel.getErrorMsg());
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refresh.refreshComplete();
                refresh.loadMoreComplete();
                hideProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("Device-Id", SQApp.deviceUuid);
                if (!TextUtils.isEmpty(SQApp.ticket)) {
                    map.put("ticket", SQApp.ticket);
                }
                map.put("village_id", SQApp.village_id);
                // Uses the page value at send time, after onRefresh, onLoadMore or search has set
                // it.
                map.put("page", "" + page);

                // The search text is trimmed; blank text leaves out position_num. A non-blank
                // value is sent with refresh and load-more alike, so paging keeps the filter.
                if(!TextUtils.isEmpty(ed_search.getText().toString().trim())){
                    map.put("position_num", ed_search.getText().toString().trim());
                }

                return map;
            }
        };
        stringRequest.setTag(TAG);
        SQApp.getHttpQueue().add(stringRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_backs:
                finish();
                break;

            // Search starts again from page 1 with the current text and replaces the list, showing
            // a progress dialog that the response or error hides.
            case R.id.search:
                page=1;
                showProgressDialog("加载中...",true);
                doAction(false);
                break;
            case R.id.right_title:
                // Adding a space needs its own permission; without it, only the no-permission
                // toast is shown.
                if(!SQApp.isHasPermissons(46)){
                    Toast(getResources().getString(R.string.nopermissions));
                    return;
                }

                Intent intent=new Intent(ParkAreaManagerActivity.this, AddParkAreaActivity.class);
                startActivity(intent);
                break;

            case R.id.tv_ckgl:
                // Opening CKManagerActivity is gated by a separate permission in the same way.
                if(!SQApp.isHasPermissons(51)){
                    Toast(getResources().getString(R.string.nopermissions));
                    return;
                }

                Intent intent1=new Intent(ParkAreaManagerActivity.this, CKManagerActivity.class);
                startActivity(intent1);

                break;


        }
    }

    @Override
    public void onLoadMore() {
        // Requests the next page, which doAction appends when it arrives.
        page++;
        doAction(true);
    }

    @Override
    public void onRefresh() {
        // Starting from page 1 again lets the refreshed list replace rows loaded by earlier
        // load-more calls.
        page = 1;
        doAction(false);
    }
}
