/*
 * Lists records between a begin and an end date, paged through a tagged Volley POST to
 * UrlUtil.yfwt(). The date text views start as yesterday and today. onResume and each accepted
 * date pick reset page to 1 and set isFirstLoad, so the reply replaces the list. A scroll to the
 * last row instead raises page and appends the reply. The request reads page and both date texts
 * only when its parameters are built, so these must be set before doAction. Row buttons open an
 * edit screen behind a permission check, or store the row for a shared confirm dialog that deletes
 * it.
 */
package dorreto.community.wkbno2o.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.SQApp;
import dorreto.community.wkbno2o.activity.YJBackActivity;
import dorreto.community.wkbno2o.activity.YJInfoActivity;
import dorreto.community.wkbno2o.activity.YaJinManagerActivity;
import dorreto.community.wkbno2o.adapter.YJAdapter;
import dorreto.community.wkbno2o.api.InterFaces;
import dorreto.community.wkbno2o.api.OnDialogClickListener;
import dorreto.community.wkbno2o.dialog.InteractiveDialog;
import dorreto.community.wkbno2o.model.VisitorsModel;
import dorreto.community.wkbno2o.model.YJContentModel;
import dorreto.community.wkbno2o.model.YJModel;
import dorreto.community.wkbno2o.model.YJResultModel;
import dorreto.community.wkbno2o.utils.ActionUtil;
import dorreto.community.wkbno2o.utils.ParserUtil;
import dorreto.community.wkbno2o.utils.UrlUtil;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bigkoo.pickerview.TimePickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YFWTFragment extends BaseFragmentActivity implements View.OnClickListener {


    private ListView mlist;
    private YJAdapter adapter;
    private static final String TAG = "yfwt";
    private int page = 1;
    /**
     * isFirstLoad makes the next successful reply replace the adapter list rather than append.
     * isLoading guards a single pending load-more.
     */
    boolean isLoading = false, isHaveNextPage = false, isFirstLoad = false;
    private ActionUtil actionUtil;
    private InteractiveDialog interactiveDialog;
    /**
     * Held in fields because the confirm dialog is built once and its OK handler reads the row
     * chosen most recently.
     */
    private int deleteIndex;
    private String deleteIdd;
    private TextView tv_begtime, tv_endtime;
    private TimePickerView timePickerViewBeg, timePickerViewEnd;
    /**
     * Date-only bounds kept at midnight, used by the pickers to refuse an inverted range.
     */
    private Date begDateChoose, endDateChoose;
    YaJinManagerActivity mActivity;

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_yj;
    }

    @Override
    public void initlayout(View view) {
        mlist = (ListView) view.findViewById(R.id.mlist);
        adapter = new YJAdapter(getActivity());
        mlist.setAdapter(adapter);
        actionUtil = new ActionUtil();
        tv_begtime = ((TextView) view.findViewById(R.id.tv_begtime));
        tv_endtime = ((TextView) view.findViewById(R.id.tv_endtime));
        tv_begtime.setOnClickListener(this);
        tv_endtime.setOnClickListener(this);
        Date nowDate = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        tv_endtime.setText(sdf.format(nowDate));
        Calendar c = new GregorianCalendar();
        // Truncated by getDate, so a pick of the same day compares equal and is not refused. The
        // text views carry the same dates as yyyy-MM-dd strings for the request.
        endDateChoose = getDate(nowDate);
        c.setTime(nowDate);
        // Subtracting one day across a month edge rolls the month back, so the default range is
        // always yesterday to today.
        c.add(Calendar.DAY_OF_MONTH, -1);
        Date oneDayMore = c.getTime();
        tv_begtime.setText(sdf.format(oneDayMore));
        begDateChoose = getDate(oneDayMore);
        mlist.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // onScroll fires many times per gesture, so isLoading blocks further triggers
                // until the page's reply comes. page is raised before message 2 so the request
                // asks for the next page.
                if (view.getLastVisiblePosition() == view.getCount() - 1 && !isLoading && isHaveNextPage) {
                    isLoading = true;
                    showProgressDialog("加载中...",true);
                    page++;
                    handler.sendEmptyMessageDelayed(2, 500);
                }
            }
        });
        adapter.setItemClickListener(new InterFaces.onItemClickListener() {
            @Override
            public void onUpdateItemClick(View v, int position) {
                // Permission code 252 must be held before the edit screen opens; without it, only
                // a toast is shown.
                if (!SQApp.isHasPermissons(252)) {
                    Toast(getResources().getString(R.string.nopermissions));
                } else {
                    List list = adapter.getList();
                    YJModel yjModel = (YJModel) list.get(position);
                    Intent intent = new Intent(getActivity(), YJBackActivity.class);
                    intent.putExtra("model", yjModel);
                    startActivity(intent);
                }
            }

            @Override
            public void onDeleteItemClick(View v, int position) {
                List list = adapter.getList();
                YJModel yjModel = (YJModel) list.get(position);
                deleteIndex = position;
                deleteIdd = yjModel.getIdd();
                showDeleteDialog();
            }
        });

        // Only the spinner is shown here; the load itself is started in onResume.
        showProgressDialog("加载中...",true);
        initTimePicker();
        //列表点击
        mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                List list = adapter.getList();
                YJModel yjModel = (YJModel) list.get(position);
                Intent intent = new Intent(getActivity(), YJInfoActivity.class);

                // Only the id is passed, so the detail screen works from the id and not from the
                // row's model.
                intent.putExtra("idd", yjModel.getIdd());
                startActivity(intent);
            }
        });
    }

    /**
     * Formats and then parses again to drop the time of day; for example, 15:30 becomes 00:00 of
     * the same day. If parsing fails, the input is returned with its time unchanged.
     */
    private Date getDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dd = sdf.format(date);
        Date date1 = date;
        try {
            date1 = sdf.parse(dd);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date1;
    }

    private void initTimePicker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so month 0 here is the first month. The range ends
        // today: endDate keeps the moment it is made.
        startDate.set(1970, 0, 1);
        Calendar endDate = Calendar.getInstance();
        //时间选择器
        timePickerViewBeg = new TimePickerView.Builder(getActivity(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // A begin date after the current end is refused; an equal date is accepted.
                if (date.compareTo(endDateChoose) > 0) {
                    Toast("开始时间不能大于结束时间");
                } else {
                    begDateChoose = date;
                    tv_begtime.setText(getTime(date));
                    showProgressDialog("加载中...",true);
                    // The range changed, so paging restarts at 1 and the reply replaces the rows
                    // instead of adding to them.
                    page = 1;
                    isFirstLoad = true;
                    doAction();
                }

            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "", "", "")
                .isCenterLabel(false)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(21)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setTitleBgColor(Color.parseColor("#f4f4f4"))
                .setBackgroundId(0x00FFFFFF)
                .setDecorView(null)
                .build();
        timePickerViewBeg.setAddTime(1);

        timePickerViewEnd = new TimePickerView.Builder(getActivity(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Mirror of the begin check: an end date before the begin date is refused, and the
                // same day is allowed.
                if (date.compareTo(begDateChoose) < 0) {
                    Toast("结束时间不能小于开始时间");
                } else {
                    endDateChoose = date;
                    tv_endtime.setText(getTime(date));
                    showProgressDialog("加载中...",true);
                    page = 1;
                    isFirstLoad = true;
                    doAction();
                }

            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "", "", "")
                .isCenterLabel(false)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(21)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setTitleBgColor(Color.parseColor("#f4f4f4"))
                .setBackgroundId(0x00FFFFFF)
                .setDecorView(null)
                .build();
    }

    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the fragment is attached to any other activity.
        mActivity = (YaJinManagerActivity) activity;
    }

    private void showDeleteDialog() {
        // Built once and reused, so the listener below is set only one time and takes the row from
        // deleteIndex and deleteIdd at click time.
        if (interactiveDialog == null) {
            interactiveDialog = new InteractiveDialog(getActivity());
            interactiveDialog.setTitle("温馨提示");
            interactiveDialog.setSummary("确定删除此记录吗！");
            interactiveDialog.setOnDialogClickListener(new OnDialogClickListener() {
                @Override
                public void onOk() {
                    // The callback is installed before deleteYJ is called, so the result of this
                    // delete reaches it.
                    actionUtil.setInterBaseModel(new InterFaces.InterBaseModel() {
                        @Override
                        public void success() {
                            Toast("删除成功");
                            // Removes by the stored index, the row the dialog was opened for.
                            adapter.removeItem(deleteIndex);
                        }

                        @Override
                        public void faild(String errorMsg) {
                            Toast(errorMsg);
                        }
                    });
                    actionUtil.deleteYJ(deleteIdd, false);
                }

                @Override
                public void onCancel() {

                }
            });
        }
        // Keeps a second tap from showing the dialog again while it is open.
        if (!interactiveDialog.isShowing()){
            interactiveDialog.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the screen reloads from page 1 and replaces the list, so edits made in
        // other screens show up.
        page = 1;
        isFirstLoad = true;
        doAction();
    }

    private void doAction() {
        // Drops any pending request with this tag, so only the newest range or page can update the
        // list.
        SQApp.getHttpQueue().cancelAll(TAG);
        StringRequest request = new StringRequest(Request.Method.POST, UrlUtil.yfwt(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideProgressDialog();
                YJContentModel contentModel = ParserUtil.parserModel(response, YJContentModel.class);
                if (contentModel != null) {
                    // A reply counts as success only when the code is 0 and the message is exactly
                    // "success"; anything else shows the message as a toast.
                    if (contentModel.getErrorCode() == 0 && contentModel.getErrorMsg().equals("success")) {
                        YJResultModel resultModel = contentModel.getResult();
                        if (resultModel != null) {
                            int totalPage = resultModel.getTotalPage();
                            // Clearing isLoading here keeps the rollback check below from lowering
                            // page after a good page.
                            isLoading = false;
                            // For example, with totalPage 4, page 4 stops further loads, while
                            // page 3 allows one more.
                            if (totalPage <= page) {
                                isHaveNextPage = false;
                            } else {
                                isHaveNextPage = true;
                            }
                            List adapterList = adapter.getList();
                            if (isFirstLoad || adapterList == null || adapterList.size() == 0) {
                                adapter.setList(resultModel.getList());
                                isFirstLoad = false;
                            } else {
                                // Appends in place to the adapter's own list, then the notify call
                                // below redraws it.
                                adapter.getList().addAll(resultModel.getList());
                            }
                            adapter.notifyDataSetChanged();
                            hideProgressDialog();
                        }
                    } else {
                        Toast(contentModel.getErrorMsg());
                    }
                }
                // A next page that did not come is asked for again by the next scroll.
                if (isLoading) {
                    isLoading = false;
                    page--;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                // A network failure undoes the load-more increase in the same way, so the same
                // page is asked for again.
                if (isLoading) {
                    isLoading = false;
                    page--;
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Built when Volley writes the body, so page and the two date texts are read then,
                // not when the request is created.
                Map<String, String> map = new HashMap<>();
                map.put("Device-Id", SQApp.deviceUuid);
                // The ticket is sent only when it is non-empty; the device id and village id are
                // always sent.
                if (!TextUtils.isEmpty(SQApp.ticket)) {
                    map.put("ticket", SQApp.ticket);
                }
                map.put("village_id", SQApp.village_id);
                map.put("page", page + "");
                // Fixed filter value sent with every page.
                map.put("is_refund", "1");
                map.put("end_time", tv_endtime.getText().toString().trim());
                map.put("begin_time", tv_begtime.getText().toString().trim());
                return map;
            }
        };
        request.setTag(TAG);
        SQApp.getHttpQueue().add(request);
    }


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    isLoading = false;
                    List list = (List) msg.obj;
                    // totalPage is read from the first item of the list, in the same way as the
                    // network reply's result.
                    VisitorsModel visitorsModel = (VisitorsModel) list.get(0);
                    int totalPage = visitorsModel.totalPage;
                    if (visitorsModel.totalPage <= page) {
                        isHaveNextPage = false;
                    } else {
                        isHaveNextPage = true;
                    }
                    List adapterList = adapter.getList();
                    if (isFirstLoad || adapterList == null || adapterList.size() == 0) {
                        adapter.setList(list);
                        isFirstLoad = false;
                    } else {
                        adapter.getList().addAll(list);
                    }
                    adapter.notifyDataSetChanged();
                    hideProgressDialog();
                    break;
                // Delayed message from the scroll listener, sent after page was raised.
                case 2:
                    doAction();
                    break;
                case 3:

                    String errorMsg = msg.obj.toString();
                    break;
                // Requests the current page again and returns at once.
                case 4:
                    doAction();
                    return;
            }
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_begtime:
                // A picker opens only if it was built and is not already showing, so repeated taps
                // do not stack it.
                if (timePickerViewBeg != null && !timePickerViewBeg.isShowing()) {
                    timePickerViewBeg.show();

                }
                break;
            case R.id.tv_endtime:
                if (timePickerViewEnd != null && !timePickerViewEnd.isShowing()) {
                    timePickerViewEnd.show();
                }
                break;
            default:
                return;
        }
    }
}
