/*
 * Shows a paged list of YJModel records, fetched by POST from UrlUtil.yfwt() for a date range
 * picked with two date-only pickers. onResume and each picker choice reset page to 1 and set
 * isFirstLoad, so the next response replaces the adapter list. Scrolling to the last row raises
 * page and, through handler message 2, calls doAction again, which appends the results. The fields
 * page, isLoading, isHaveNextPage and isFirstLoad are shared by the scroll listener, the pickers
 * and both response callbacks. Row taps open detail screens, and the row's delete button confirms
 * through a dialog before calling ActionUtil.deleteYJ.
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

/**
 * des: 已退款
 */
public class YTKFragment extends BaseFragmentActivity implements View.OnClickListener{

    /**
     * Tag put on every request, so doAction can cancel the one still in flight before it queues a
     * new one.
     */
    private static final String TAG="ytk";
    private ListView mlist;
    private TextView tv_begtime;
    private TextView tv_endtime;
    private YJAdapter adapter;
    private ActionUtil actionUtil;
    /**
     * One-based page index sent as the "page" parameter; it is raised before a next-page request
     * and lowered again if that request yields nothing.
     */
    private int page=1;
    YaJinManagerActivity mActivity;

    /**
     * isLoading is true from the scroll trigger until the response arrives, and it blocks further
     * scroll loads; isHaveNextPage comes from totalPage; isFirstLoad makes the next successful
     * response replace the list instead of appending to it.
     */
    boolean isLoading=false;
    boolean isHaveNextPage=false;
    boolean isFirstLoad=false;
    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_yj;
    }


    /**
     * Chosen dates, cut to midnight at start-up, that the pickers compare against to refuse an
     * inverted range; the request itself reads the text views, not these fields.
     */
    private Date begDateChoose;
    private Date endDateChoose;
    private TimePickerView timePickerViewBeg;
    private TimePickerView timePickerViewEnd;

    /**
     * The initial range runs from yesterday to today; Calendar.add rolls across month ends, so on
     * the first of a month the begin field shows the previous month's last day.
     */
    @Override
    public void initlayout(View view) {
        mlist = (ListView) view.findViewById(R.id.mlist);
        adapter=new YJAdapter(getActivity());
        mlist.setAdapter(adapter);
        actionUtil=new ActionUtil();
        tv_begtime= (TextView) view.findViewById(R.id.tv_begtime);
        tv_endtime= (TextView) view.findViewById(R.id.tv_endtime);
        tv_begtime.setOnClickListener(this);
        tv_endtime.setOnClickListener(this);
        Date date=new Date();
        SimpleDateFormat f=new SimpleDateFormat("yyyy-MM-dd");
        tv_endtime.setText(f.format(date));
        Calendar calendar=new GregorianCalendar();
        // Cut to midnight by getDate so that the picker's same-day comparisons are not thrown off
        // by today's time of day.
        endDateChoose = getDate(date);
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH,-1);
        date=calendar.getTime();

        tv_begtime.setText(f.format(date));
        begDateChoose = getDate(date);

        mlist.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires once the last row is on screen, e.g. with 20 rows when the last visible
                // position is 19; onScroll keeps firing while the user scrolls, so the isLoading
                // guard stops page from being raised more than once per load.
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    if (!isLoading && isHaveNextPage) {
                        isLoading = true;
                        showProgressDialog("加载中...",true);
                        page++;
                        // Deferred by 500 ms through the handler; doAction then sends the already
                        // raised page.
                        handler.sendEmptyMessageDelayed(2, 500);
                    }
                }
            }
        });


        // Buttons inside a row: update hands the whole model to YJBackActivity as an extra, and
        // delete stores the row position and idd in fields that the dialog's onOk reads later.
        adapter.setItemClickListener(new InterFaces.onItemClickListener() {
            @Override
            public void onUpdateItemClick(View v,int position) {
                List<YJModel> list = adapter.getList();
                YJModel model =list.get(position);
                Intent intent=new Intent(getActivity(), YJBackActivity.class);
                intent.putExtra("model",model);
                startActivity(intent);
            }

            @Override
            public void onDeleteItemClick(View v,int position) {
                List<YJModel> list = adapter.getList();
                YJModel model =list.get(position);
                deleteIndex = position;
                deleteIdd = model.getIdd();
                showDeleteDialog();
            }
        });
        // The first fetch runs in onResume, and its response hides this dialog.
        showProgressDialog("加载中...",true);

        initTimePicker();

        // A tap on the row itself opens the detail screen and passes only the record's idd.
        mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<YJModel> list = adapter.getList();
                YJModel model =list.get(position);
                Intent intent=new Intent(getActivity(), YJInfoActivity.class);
                intent.putExtra("idd",model.getIdd());
                startActivity(intent);
            }
        });
    }

    /**
     * 获得时间
     */
    private Date getDate(Date d){
        // Formats the date to yyyy-MM-dd and parses it back, which drops the time of day; if
        // parsing fails, the input date is returned unchanged.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        String str=sdf.format(d);
        try {
            d=sdf.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * 初始化time picker
     */
    private void initTimePicker(){
        // Both pickers show only year, month and day, open on the current date, and allow
        // 1970-01-01 through now.
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so 0 is January. The range ends today (endDate as made).
        startDate.set(1970, 0, 1);
        Calendar endDate = Calendar.getInstance();
        //时间选择器
        timePickerViewBeg = new TimePickerView.Builder(getActivity(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                //选中事件回调
                if(date.compareTo(endDateChoose) > 0){
                    Toast("开始时间不能大于结束时间");
                }else{
                    begDateChoose = date;
                    tv_begtime.setText(getTime(date));

                    showProgressDialog("加载中...",true);
                    // Going back to page 1 with isFirstLoad set makes the response replace the
                    // list for the new range, not append to it.
                    page=1;
                    isFirstLoad=true;
                    doAction();
                }
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年","月","日","","","")
                .isCenterLabel(false)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(21)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setTitleBgColor(Color.parseColor("#f4f4f4"))
                .setBackgroundId(0xFFFFFF)
                .setDecorView(null)
                .build();
        timePickerViewBeg.setAddTime(1);

        //时间选择器
        timePickerViewEnd = new TimePickerView.Builder(getActivity(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                //选中事件回调
                if(date.compareTo(begDateChoose) < 0){
                    Toast("结束时间不能小于开始时间");
                }else{
                    endDateChoose = date;
                    tv_endtime.setText(getTime(date));

                    showProgressDialog("加载中...",true);
                    page=1;
                    isFirstLoad=true;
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
                .setBackgroundId(0xFFFFFF)
                .setDecorView(null)
                .build();
    }

    /**
     * Uses the same pattern as initlayout, so begin_time and end_time are always sent as
     * yyyy-MM-dd.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException unless the host activity is a YaJinManagerActivity.
        mActivity = (YaJinManagerActivity) activity;
    }


    private InteractiveDialog interactiveDialog;
    private int deleteIndex;
    private String deleteIdd;
    /**
     * Built once and reused; onOk reads deleteIndex and deleteIdd when it is clicked, so it acts
     * on whichever row last opened the dialog.
     */
    private void showDeleteDialog(){
        if(interactiveDialog ==null){
            interactiveDialog =new InteractiveDialog(getActivity());
            interactiveDialog.setTitle("温馨提示");
            interactiveDialog.setSummary("确定删除此记录吗！");
            interactiveDialog.setOnDialogClickListener(new OnDialogClickListener() {
                @Override
                public void onOk() {
                    // The result listener is set just before deleteYJ so that it handles this
                    // delete; on success the row is removed by its saved position without a
                    // reload.
                    actionUtil.setInterBaseModel(new InterFaces.InterBaseModel() {
                        @Override
                        public void success() {
                            Toast("删除成功");
                            adapter.removeItem(deleteIndex);
                        }

                        @Override
                        public void faild(String faildMsg) {
                            Toast(faildMsg);
                        }
                    });
                    actionUtil.deleteYJ(deleteIdd,false);
                }

                @Override
                public void onCancel() {
                }
            });
        }
        // Guard against showing the dialog twice if the delete button is tapped again while it is
        // open.
        if(!interactiveDialog.isShowing()){
            interactiveDialog.show();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, including return from the detail and back screens, so the list
        // always starts again from page 1 for the current range.
        page=1;
        isFirstLoad=true;
        doAction();
    }
    private void doAction(){
        // Dropping the older request keeps its late response from overwriting the list for a newer
        // range or page.
        SQApp.getHttpQueue().cancelAll(TAG);
        StringRequest stringRequest=new StringRequest(Request.Method.POST, UrlUtil.yfwt(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideProgressDialog();
                YJContentModel cmodel= ParserUtil.parserModel(response, YJContentModel.class);
                // Counts as success only with error code 0 and the message "success"; any other
                // parsed response shows its message as a toast.
                if(cmodel!=null && cmodel.getErrorCode()==0 && cmodel.getErrorMsg().equals("success")){

                    YJResultModel rmodel=cmodel.getResult();
                    if(rmodel!=null ){
                        int totalPage=rmodel.getTotalPage();
                        isLoading=false;

                        // For example, totalPage 3 with page 2 leaves a next page, while page 3
                        // ends paging.
                        if(totalPage<=page){
                            isHaveNextPage=false;
                        }else{
                            isHaveNextPage=true;
                        }

                        List<YJModel> adapterlist=adapter.getList();
                        // Replaces the list on a fresh load or when the adapter is empty;
                        // otherwise appends the page to the existing list.
                        if(isFirstLoad || adapterlist==null|| adapterlist.size()==0) {
                            adapter.setList(rmodel.getList());
                            isFirstLoad=false;
                        }else{
                            adapter.getList().addAll(rmodel.getList());
                        }
                        adapter.notifyDataSetChanged();
                        hideProgressDialog();
                    }

                }else if(cmodel!=null){
                    Toast(cmodel.getErrorMsg());
                }
                // A next page that did not come is asked for again by the next scroll.
                if(isLoading){
                    isLoading=false;
                    page--;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                // A network error undoes a scroll-triggered page increment in the same way, so the
                // next scroll asks for that page again.
                if(isLoading){
                    isLoading=false;
                    page--;
                }
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Form parameters: the ticket is added only when it is non-empty, is_refund is
                // fixed at "2", and the dates come from the trimmed text of the two fields.
                Map<String, String> p=new HashMap<String, String>();
                p.put("Device-Id",SQApp.deviceUuid);
                if(!TextUtils.isEmpty(SQApp.ticket)) {
                    p.put("ticket", SQApp.ticket);
                }
                p.put("village_id",SQApp.village_id);
                p.put("page",page+"");
                p.put("is_refund","2");
                p.put("end_time",tv_endtime.getText().toString().trim());
                p.put("begin_time",tv_begtime.getText().toString().trim());
                return p;
            }
        };
        stringRequest.setTag(TAG);
        SQApp.getHttpQueue().add(stringRequest);
    }
    /**
     * Runs on the main thread; message 2, posted by the scroll listener, triggers the next-page
     * request.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    isLoading=false;
                    List userVisitorsModels=(List) msg.obj;
                    VisitorsModel firstUserModel=(VisitorsModel) userVisitorsModels.get(0);
                    int totalPage=firstUserModel.totalPage;
                    if(firstUserModel.totalPage <= page)  {
                        isHaveNextPage=false;
                    }else{
                        isHaveNextPage=true;
                    }
                    List<YJModel> adapterlist=adapter.getList();
                    if(isFirstLoad || adapterlist==null||adapterlist.size()==0) {
                        adapter.setList(userVisitorsModels);
                        isFirstLoad=false;
                    }else{
                        adapter.getList().addAll(userVisitorsModels);
                    }

                    adapter.notifyDataSetChanged();
                    hideProgressDialog();
                    break;
                case 2:
                    doAction();
                    break;
                case 3:
                    String str=msg.obj.toString();
                    break;
                case 4:
                    doAction();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Each date field opens its own picker, and only when that picker is built and not already
        // showing.
        switch (v.getId()){
            case R.id.tv_begtime:
                if(timePickerViewBeg!=null&&!timePickerViewBeg.isShowing()) {
                    timePickerViewBeg.show();
                }
                break;
            case R.id.tv_endtime:
                if(timePickerViewEnd!=null&&!timePickerViewEnd.isShowing()) {
                    timePickerViewEnd.show();
                }
                break;
        }
    }
}
