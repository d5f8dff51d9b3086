/*
 * Lets the user search rooms and sends the tapped one back to the caller. Typing, the search
 * button and pull-to-refresh all call doAction. doAction cancels any room request still tagged
 * TAG, then posts the page number, the village id, the device id, an optional ticket and the
 * trimmed search text. A good reply replaces the adapter's whole list. Tapping a row ends the
 * screen with that RoomModel as its result. The delete path runs from showDeleteDialog to
 * deletePepople, which reads deleteIdd and deleteIndex, so both must point at the target row
 * before the dialog's OK is pressed.
 */
package dorreto.community.wkbno2o.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.SQApp;
import dorreto.community.wkbno2o.adapter.RoomAdapter;
import dorreto.community.wkbno2o.api.OnDialogClickListener;
import dorreto.community.wkbno2o.dialog.InteractiveDialog;
import dorreto.community.wkbno2o.model.BaseModel;
import dorreto.community.wkbno2o.model.RoomContentModel;
import dorreto.community.wkbno2o.model.RoomModel;
import dorreto.community.wkbno2o.utils.ParserUtil;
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

public class ChooseRoomActivity extends BaseActivityForSwipeBack implements View.OnClickListener,
        CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener {

    /**
     * Volley tag for room searches; cancelAll(TAG) drops a search still in flight, so its reply is
     * never delivered and cannot overwrite the list of a newer search.
     */
    private static final String TAG = "ChooseRoomActivity";
    /**
     * Separate tag so cancelling a pending delete never touches a search, and the other way round.
     */
    private static final String TAGDELETE = "deletePepople";
    private RoomAdapter adapter;
    private ListView listview;

    /**
     * Sent as the "page" parameter; the search button and pull-to-refresh reset it to 1 before
     * requesting.
     */
    private int page = 1;
    private CanRefreshLayout refresh;
    /**
     * Sent as "idd" in the delete request; deleteIndex is the adapter position removed when that
     * request succeeds.
     */
    private String deleteIdd;
    private InteractiveDialog interactiveDialog;
    private int deleteIndex;
    private EditText ed_search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choseroom);
        this.findViewById(R.id.top_backs).setOnClickListener(this);
        ((TextView) this.findViewById(R.id.title)).setText("选择房间");
        refresh = (CanRefreshLayout) findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);
        // Only pull-to-refresh is active; the bottom load-more gesture is switched off.
        refresh.setLoadMoreEnabled(false);
        refresh.setRefreshEnabled(true);
        refresh.setStyle(1, 1);


        listview = (ListView) this.findViewById(R.id.can_content_view);
        adapter = new RoomAdapter(this);
        listview.setAdapter(adapter);
        this.findViewById(R.id.search).setOnClickListener(this);
        ed_search = (EditText) findViewById(R.id.ed_search);
        ed_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every non-empty edit sends a request. Clearing the box cancels it and empties
                // the list locally without a request.
                String str = s.toString();
                if (!TextUtils.isEmpty(str)) {
                    doAction(false);
                } else {
                    SQApp.getHttpQueue().cancelAll(TAG);
                    // Cancelling stops the callbacks, and they are what end the refresh animation,
                    // so it is ended here instead.
                    refresh.refreshComplete();
                    adapter.setList(null);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position is used as a list index unchanged, which holds because no header
                // view is added to this ListView.
                RoomModel model = (RoomModel) adapter.getList().get(position);

                Intent intent = new Intent();
                intent.putExtra("model", model);

                // The caller receives result code 100 with the chosen room under the "model"
                // extra.
                setResult(100,intent);
                finish();
            }
        });
    }


    private void showDeleteDialog() {
        // The dialog is built once and reused, and the isShowing check keeps a second tap from
        // opening it again.
        if (interactiveDialog == null) {
            interactiveDialog = new InteractiveDialog(this);
            interactiveDialog.setTitle("温馨提示");
            interactiveDialog.setSummary("确定删除此车位吗！");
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

        // Both the success and the error callbacks hide this dialog, so it cannot stay on screen
        // after the request ends.
        showProgressDialog("正在删除...", true);

        SQApp.getHttpQueue().cancelAll(TAGDELETE);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.deleteCW(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                hideProgressDialog();
                BaseModel model = ParserUtil.parserModel(s, BaseModel.class);
                // Success needs error code 0 and the message "success"; any other parsed reply
                // shows its message, and an unparsable reply (null model) shows nothing.
                if (model != null && model.getErrorCode() == 0 && model.getErrorMsg().equals("success")) {
                    Toast("删除成功");
                    // The row is removed by its stored position, so the list must not change
                    // between the tap and the reply.
                    adapter.removeItem(deleteIndex);

                } else if (model != null) {
                    Toast(model.getErrorMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {


                Map<String, String> map = new HashMap<String, String>();

                map.put("Device-Id", SQApp.deviceUuid);
                // The ticket is sent only when present; the device id and village id are always
                // sent.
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

    private void upDatePeople(ParkAreaModel model) {
        Intent intent = new Intent(this, AddParkAreaActivity.class);
        intent.putExtra("model", model);
        intent.putExtra("isUpdate", true);
        startActivity(intent);
    }

    private void doAction(boolean isLoandMore) {
        SQApp.getHttpQueue().cancelAll(TAG);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.getRoom(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Either gesture may have started this request, so both indicators are ended on
                // every reply.
                refresh.refreshComplete();
                refresh.loadMoreComplete();
                hideProgressDialog();
                RoomContentModel model = ParserUtil.parserModel(s, RoomContentModel.class);
                if (model != null && model.getErrorCode() == 0 && model.getErrorMsg().equals("success")) {
                    // The result replaces the whole list rather than adding to it, so an empty
                    // result empties the screen.
                    adapter.setList(model.getResult());
                    adapter.notifyDataSetChanged();

                } else if (model != null) {
                    Toast(model.getErrorMsg());
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                refresh.refreshComplete();
                refresh.loadMoreComplete();
                hideProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map = new HashMap<String, String>();

                map.put("Device-Id", SQApp.deviceUuid);
                if (!TextUtils.isEmpty(SQApp.ticket)) {
                    map.put("ticket", SQApp.ticket);
                }
                map.put("village_id", SQApp.village_id);
                map.put("page", page + "");
                // Text that is only spaces trims to empty, so typing "  " still sends a request,
                // but with no find_value.
                if (!TextUtils.isEmpty(ed_search.getText().toString().trim())) {
                    map.put("find_value", ed_search.getText().toString().trim());
                }


                return map;
            }
        };
        stringRequest.setTag(TAG);
        SQApp.getHttpQueue().add(stringRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backs:
                finish();
                break;
            case R.id.tv_ckgl:
                Intent ckintent = new Intent(this, CKManagerActivity.class);
                startActivity(ckintent);

                break;
            case R.id.search:
                // A button search starts again at page 1 and shows a progress dialog that the
                // callbacks hide.
                page = 1;
                showProgressDialog("加载中...", true);
                doAction(false);
                break;

            case R.id.right_title:

                Intent intent = new Intent(this, AddParkAreaActivity.class);
                startActivity(intent);

                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadMore() {
        doAction(true);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh also restarts at page 1 and keeps the current search text as the filter.
        page = 1;
        doAction(false);
    }

}
