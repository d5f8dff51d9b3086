/*
 * Shows the fee items owed by one room, lets the user tick items, totals the ticked money and
 * opens SKActivity to collect that total. The host SYTActivity is stored in onAttach, and
 * initlayout reads the RoomModel from it, so initlayout relies on onAttach having run first. Each
 * onResume resets to page 1 and calls doAction, which POSTs the request and parses the reply on a
 * worker thread into mlist. The handler then hands mlist to the adapter on its own thread.
 * Selection flags live on the SYTModel items, and refreashPage turns them into sum and
 * stringBuilder, which the collect button reads.
 */
package dorreto.community.wkbno2o.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.SQApp;
import dorreto.community.wkbno2o.activity.SKActivity;
import dorreto.community.wkbno2o.activity.SYTActivity;
import dorreto.community.wkbno2o.adapter.SYTAdapter;
import dorreto.community.wkbno2o.api.InterFaces;
import dorreto.community.wkbno2o.api.OnDialogClickListener;
import dorreto.community.wkbno2o.dialog.InteractiveDialog;
import dorreto.community.wkbno2o.model.RoomModel;
import dorreto.community.wkbno2o.model.SYTModel;
import dorreto.community.wkbno2o.utils.ActionUtil;
import dorreto.community.wkbno2o.utils.UrlUtil;
import dorreto.community.wkbno2o.utils.Utils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the select-all row and the collect button.
 */
public class QFFragment extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Tags every request so doAction can cancel the one still in flight before sending another.
     */
    private static final String TAG = "qf";
    /**
     * Set in onAttach; initlayout reads the room model from it.
     */
    SYTActivity mActivity;
    private ListView mlistView;
    private SYTAdapter adapter;
    private ActionUtil actionUtil;
    private TextView tv_allprice;
    private RoomModel roomModel;
    private ImageView img_mian_choose;
    /**
     * Sent with each request; onResume resets it to 1 and the scroll listener increments it.
     */
    private int page = 1;
    private String pigcms_id;
    /**
     * Stops onScroll, which fires many times, from queuing a second load; message 1 clears it.
     */
    boolean isLoading = false;
    boolean isHaveNextPage = false;
    boolean isFirstLoad = false;
    /**
     * Filled by the worker thread in doAction and handed to the adapter only through message 1.
     */
    private List<SYTModel> mlist = new ArrayList<SYTModel>();
    /**
     * Bound to the looper of the thread that constructs the fragment; what arrives here is message
     * 1 after a parse and messages 2 and 4, which both re-run doAction.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Clears the guard so the scroll listener may ask for the next page again.
                    isLoading = false;
                    adapter.setList(mlist);
                    // Recomputes the total and ids for the newly loaded items.
                    refreashPage();
                    break;
                case 2:
                    doAction();
                    break;
                case 3:
                    String error = msg.obj.toString();
                    break;
                case 4:
                    doAction();
                    break;
            }
        }
    };
    /**
     * Built once by showDeleteDialog and reused for every later delete.
     */
    private InteractiveDialog interactiveDialog;
    /**
     * Written by onDeleteItemClick and read by the dialog's onOk when the user confirms, so the
     * reused dialog always acts on the last row tapped.
     */
    private String deleteIdd;
    private int deleteIndex;
    /**
     * Rebuilt by refreashPage and passed as "ids" to SKActivity. Because sum starts at 0, btn_sk
     * returns before reading it until refreashPage has run.
     */
    private StringBuilder stringBuilder;
    double sum;

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_qf;
    }

    @Override
    public void initlayout(View view) {
        mlistView = (ListView) view.findViewById(R.id.mlist);

        adapter = new SYTAdapter(getActivity());
        mlistView.setAdapter(adapter);
        actionUtil = new ActionUtil();
        // Needs mActivity from onAttach; a null model here would fail on the next lines.
        roomModel = mActivity.getModel();

        ((TextView) view.findViewById(R.id.tv_code)).setText("物业编号:" + roomModel.getUsernum());
        ((TextView) view.findViewById(R.id.tv_name)).setText("业主姓名:" + roomModel.getName());
        ((TextView) view.findViewById(R.id.tv_phone)).setText("手机号:" + roomModel.getPhone());
        // Identifies the room in every request and is also passed to SKActivity.
        pigcms_id = roomModel.getPigcms_id();
        tv_allprice = (TextView) view.findViewById(R.id.tv_allprice);
        view.findViewById(R.id.btn_sk).setOnClickListener(this);
        img_mian_choose = (ImageView) view.findViewById(R.id.img_mian_choose);
        view.findViewById(R.id.li_choose).setOnClickListener(this);
        mlistView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True once the last row is on screen; the flags below keep this from starting
                // more than one load.
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    if (!isLoading && isHaveNextPage) {
                        isLoading = true;
                        showProgressDialog("加载中...", true);
                        page++;
                        // Waits 500 ms, then message 2 runs doAction with the incremented page.
                        handler.sendEmptyMessageDelayed(2, 500);
                    }
                }
            }
        });
        adapter.setItemClickListener(new InterFaces.onItemClickListener() {
            @Override
            public void onUpdateItemClick(View v, int position) {
            }

            @Override
            public void onDeleteItemClick(View v, int position) {
                // Permission 69 is checked before a row can be deleted; without it, only a toast
                // is shown.
                if (!SQApp.isHasPermissons(69)) {
                    Toast(getResources().getString(R.string.nopermissions));
                    return;
                }
                List<SYTModel> list = adapter.getList();
                SYTModel model = list.get(position);
                deleteIndex = position;
                // Rows from pay_list have no order_id, so deleting one of them passes an empty id.
                deleteIdd = model.getOrder_id();
                showDeleteDialog();
            }
        });
        // Hidden again by doAction's response or error listener once onResume's load finishes.
        showProgressDialog("加载中...", true);
        mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                List<SYTModel> sytModelList = adapter.getList();
                SYTModel selectModel = sytModelList.get(position);
                // Flips the row's flag; refreashPage then recomputes the total and redraws the
                // check marks.
                if (selectModel.isSelected()) {
                    selectModel.setSelected(false);
                } else {
                    selectModel.setSelected(true);
                }
                refreashPage();
            }
        });


    }

    // Rebuilds the selected ids ("type," or "type|order_id,") and the total amount
    private void refreashPage() {
        // Trailing commas are kept. For example, a ticked item of type a without an order and one
        // of type b with order 7 give "a,b|7,". Money is added through Utils.sum.
        sum = 0;
        stringBuilder = new StringBuilder();
        List<SYTModel> sytModelList = adapter.getList();
        if (sytModelList != null && sytModelList.size() != 0) {
            for (SYTModel sytModel : sytModelList) {
                if (sytModel.isSelected()) {

                    if (TextUtils.isEmpty(sytModel.getOrder_id())) {
                        stringBuilder.append(sytModel.getType());
                        stringBuilder.append(",");
                    } else {
                        stringBuilder.append(sytModel.getType());
                        stringBuilder.append("|");
                        stringBuilder.append(sytModel.getOrder_id());
                        stringBuilder.append(",");
                    }
                    sum = Utils.sum(sum, sytModel.getMoney());
                }
            }
        }
        // Uses Java's double-to-text form, so a total of 15.5 shows "¥15.5" and nothing ticked
        // shows "¥0.0".
        tv_allprice.setText("¥" + sum);
        adapter.notifyDataSetChanged();
    }


    /**
     * Formats the date as yyyy-MM-dd and parses it back, which drops the time of day. If parsing
     * fails, the input is returned unchanged.
     */
    private Date getDate(Date date2) {
        SimpleDateFormat format = new SimpleDateFormat(
                "yyyy-MM-dd");
        String str = format.format(date2);
        try {
            date2 = format.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date2;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // The host must be an SYTActivity, or this cast throws ClassCastException.
        mActivity = (SYTActivity) context;
    }

    private void showDeleteDialog() {
        if (interactiveDialog == null) {
            interactiveDialog = new InteractiveDialog(getActivity());
            interactiveDialog.setTitle("温馨提示");
            interactiveDialog.setSummary("确定删除此订单吗！");
            interactiveDialog.setOnDialogClickListener(new OnDialogClickListener() {
                @Override
                public void onOk() {
                    // The callback is set again on each confirm, just before deleteSYT, so the
                    // result comes back to this dialog's handling.
                    actionUtil.setInterBaseModel(new InterFaces.InterBaseModel() {
                        @Override
                        public void success() {
                            Toast("删除成功");
                            // Removes the row by its stored index, then recomputes so the removed
                            // item's money leaves the total.
                            adapter.removeItem(deleteIndex);
                            refreashPage();
                        }

                        @Override
                        public void faild(String msg) {
                            Toast(msg);
                        }
                    });
                    actionUtil.deleteSYT(deleteIdd, false);
                }

                @Override
                public void onCancel() {
                }
            });
        }
        // Avoids calling show again on a dialog that is already open.
        if (!interactiveDialog.isShowing()) {
            interactiveDialog.show();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Every return to this screen, for example coming back from SKActivity, reloads from the
        // first page.
        page = 1;
        isFirstLoad = true;
        doAction();
    }

    private void doAction() {
        // Drops any earlier list request so only the latest reply fills the list.
        SQApp.getHttpQueue().cancelAll(TAG);
        StringRequest request = new StringRequest(Request.Method.POST, UrlUtil.qf(), new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                hideProgressDialog();
                // Parsing runs off the calling thread; results reach the adapter only via message
                // 1.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // Cleared on every reply, so mlist holds only the items of this response,
                        // not an accumulation of pages.
                        mlist.clear();
                        try {
                            JSONObject jo = new JSONObject(response);
                            if (jo != null) {
                                JSONObject result = jo.optJSONObject("result");
                                if (result != null) {
                                    JSONObject jsUser = result.optJSONObject("user_info");
                                    // Message 1 is sent only when result and user_info are both
                                    // present; otherwise the adapter keeps its previous list.
                                    if (jsUser != null) {
                                        String address = jsUser.optString("address");
                                        // Items from pay_list get no order_id, so refreashPage
                                        // appends just their type.
                                        JSONArray ja = result.optJSONArray("pay_list");

                                        if (ja != null && ja.length() != 0) {
                                            int len = ja.length();
                                            SYTModel model;
                                            for (int i = 0; i < len; i++) {
                                                model = new SYTModel();
                                                model.setAddress(address);
                                                // optDouble yields NaN when "money" is missing or
                                                // not numeric.
                                                model.setMoney(ja.optJSONObject(i).optDouble("money"));
                                                model.setName(ja.optJSONObject(i).optString("name"));
                                                model.setType(ja.optJSONObject(i).optString("type"));
                                                model.setTime(ja.optJSONObject(i).optString("time"));
                                                mlist.add(model);
                                            }
                                        }
                                        // Items from pay_list_order carry an order_id, so
                                        // refreashPage appends "type|order_id".
                                        JSONArray jaOrder = result.optJSONArray("pay_list_order");
                                        if (jaOrder != null && jaOrder.length() != 0) {
                                            int len = jaOrder.length();
                                            SYTModel model;
                                            for (int i = 0; i < len; i++) {
                                                model = new SYTModel();
                                                model.setAddress(address);
                                                model.setMoney(jaOrder.optJSONObject(i).optDouble("money"));
                                                model.setName(jaOrder.optJSONObject(i).optString("name"));
                                                model.setType(jaOrder.optJSONObject(i).optString("type"));
                                                model.setOrder_id(jaOrder.optJSONObject(i).optString("order_id"));
                                                model.setTime(jaOrder.optJSONObject(i).optString("time"));
                                                mlist.add(model);
                                            }
                                        }
                                        handler.sendEmptyMessage(1);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }).start();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network failure only hides the dialog; the list shown stays as it was.
                hideProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Device-Id", SQApp.deviceUuid);
                // The ticket is sent only when one is set; Device-Id and village_id are always
                // sent.
                if (!TextUtils.isEmpty(SQApp.ticket)) {
                    params.put("ticket", SQApp.ticket);
                }
                params.put("village_id", SQApp.village_id);
                params.put("page", page + "");
                params.put("pigcms_id", pigcms_id);
                return params;
            }
        };
        request.setTag(TAG);
        SQApp.getHttpQueue().add(request);
    }

    /**
     * setBackground requires API 16 (Jelly Bean).
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.li_choose:
                // The icon's selected state is the select-all toggle: tapping flips it, swaps the
                // drawable and applies the same flag to every row.
                if (img_mian_choose.isSelected()) {
                    img_mian_choose.setSelected(false);
                    chooseAll(false);
                    img_mian_choose.setBackground(getResources().getDrawable(R.drawable.cashier_unselect));
                } else {
                    img_mian_choose.setBackground(getResources().getDrawable(R.drawable.cashier_select));
                    img_mian_choose.setSelected(true);
                    chooseAll(true);
                }
                break;
            case R.id.btn_sk:
                // Permission 68 is required to collect; a zero or negative total is refused before
                // SKActivity opens.
                if (!SQApp.isHasPermissons(68)) {
                    Toast(getResources().getString(R.string.nopermissions));
                    return;
                }
                if (sum <= 0) {
                    Toast("收款金额不能等于0！");
                    return;
                }
                Intent intent = new Intent(getActivity(), SKActivity.class);
                // SKActivity receives the total, the owner's name, the room id and the
                // comma-joined ids built by refreashPage.
                intent.putExtra("money", sum);
                intent.putExtra("name", roomModel.getName());
                intent.putExtra("pigcms_id", roomModel.getPigcms_id());
                intent.putExtra("ids", stringBuilder.toString());
                startActivity(intent);
                break;

        }
    }

    /**
     * Sets one flag on all rows, then recomputes once. An empty or null list still resets the
     * total to 0.
     */
    private void chooseAll(boolean b) {
        List<SYTModel> sytModelList = adapter.getList();
        if (sytModelList != null && sytModelList.size() != 0) {
            for (SYTModel sytModel : sytModelList) {
                sytModel.setSelected(b);
            }
        }
        refreashPage();
    }
}
