/*
 * Shows floors page by page and returns the tapped FloorModel to the caller with result code 111
 * under the extra "model". initComponents requests page 1. When the list is scrolled to its last
 * row and the server has reported more pages, page goes up and a delayed handler message calls
 * doAction again. doAction asks ActionUtil for the current page, and its callback posts the result
 * to handler, which sets isHaveNextPage from totalPage and then appends or replaces the adapter's
 * rows. page, isLoading and isHaveNextPage are shared by the scroll listener, the callback and the
 * handler.
 */
package dorreto.community.wkbno2o.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.SQApp;
import dorreto.community.wkbno2o.adapter.ChooseFloorAdapter;
import dorreto.community.wkbno2o.api.InterFaces;
import dorreto.community.wkbno2o.model.FloorModel;
import dorreto.community.wkbno2o.utils.ActionUtil;
import dorreto.community.wkbno2o.utils.StatusBarCompat;

import java.util.List;

public class ChooseFlooerActivity extends BaseActivity {
    private ImageView top_backs;
    private TextView te_title;
    private ListView mlistview;
    private ActionUtil actionUtil;
    private ChooseFloorAdapter adapter;
    private int page = 1;
    RelativeLayout search;
    boolean isLoading = false;
    /**
     * Starts false, so no scroll load can start until a page has reported more pages.
     */
    boolean isHaveNextPage = false;
    boolean isFirstLoad = false;
    /**
     * Spinner for later pages, separate from the dialog that showProgressDialog opens for the
     * first page.
     */
    private ProgressDialog progressDialog;
    @Override
    public void initComponents() {
        StatusBarCompat.compat(this, "#06c1ae");
        // Clears the app-wide shengName and shengId as this screen opens.
        SQApp.shengName = null;
        SQApp.shengId = null;
        top_backs = (ImageView) findViewById(R.id.top_backs);
        top_backs.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        actionUtil = new ActionUtil();
        progressDialog = new ProgressDialog(this);
        te_title = (TextView) findViewById(R.id.te_title);
        te_title.setText("选择楼层");
        mlistview = (ListView) findViewById(R.id.mlistview);
        adapter = new ChooseFloorAdapter(ChooseFlooerActivity.this);
        mlistview.setAdapter(adapter);
        showProgressDialog("加载中...", true);
        doAction();
        mlistview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // onScroll fires many times per gesture; the isLoading check lets only one page
                // request start while another is pending.
                if (absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
                    if(!isLoading && isHaveNextPage){
                        isLoading = true;
                        progressDialog.setTitle("");
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.setIndeterminate(true);
                        progressDialog.setCancelable(true);
                        progressDialog.setMessage("正在查询中..");
                        progressDialog.show();
                        // page goes up before the request. A failure lowers it again, so the
                        // next bottom scroll asks for the same page.
                        page ++;
                        // The request itself runs from the handler after 500 ms.
                        handler.sendEmptyMessageDelayed(2,500);
                    }

                }

            }
        });
        mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                List list = adapter.getList();
                // Positions match the adapter list, since no header views are added.
                FloorModel model = (FloorModel) list.get(position);
                Intent intent = new Intent(ChooseFlooerActivity.this,AddIntelligenceLocActivity.class);
                intent.putExtra("model",model);
                setResult(111,intent);
                finish();
            }
        });

    }
    private void doAction(){
        actionUtil.chooseFlooer(page);
        actionUtil.setGetCityData(new InterFaces.InterGetCityData() {
            @Override
            public void success(List list) {
                hideProgressDialog();
                Message message = new Message();
                message.obj = list;
                message.what = 1;
                handler.sendMessage(message);
            }

            @Override
            public void faild() {
                hideProgressDialog();
                Toast("获取楼层失败，请联系管理员！");
                progressDialog.dismiss();
                // Only a scroll-triggered load raised page, so only then is it lowered; a failed
                // first load keeps page at 1.
                if (isLoading) {
                    page--;
                }
                isLoading = false;
            }
        });
    }

    /**
     * Bound to the main thread, where the activity is built, so the adapter updates in what 1 run
     * there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    isLoading = false;
                    List list = (List) msg.obj;
                    // totalPage is read from the first item, so success must deliver a non-empty
                    // list. Example: totalPage 3 with page 2 leaves a next page; with page 3 it
                    // does not.
                    FloorModel model = (FloorModel) list.get(0);
                    if (model.totalPage <= page) {
                        isHaveNextPage = false;
                    } else {
                        isHaveNextPage = true;
                    }
                    List adapterList = adapter.getList();
                    // When rows are already shown, the new page is appended; a null or empty
                    // adapter list takes the page as its whole content.
                    if (!isFirstLoad && adapterList != null && adapterList.size() != 0) {
                        adapter.setMoreList(list);
                    } else {
                        adapter.setList(list);
                        isFirstLoad = false;
                    }
                    adapter.notifyDataSetChanged();
                    progressDialog.dismiss();
                    break;
                case 2:
                    doAction();
                break;
            }
        }
    };

    @Override
    public int getConetntLayout() {
        return R.layout.activity_choosecity;
    }
}
