/*
 * Shows a paged list of suggestions and loads pages through ActionUtil. Results come back to the
 * handler as message 1. The first page is requested when the layout is built. Scrolling to the
 * last row raises page and sends message 2, which requests the next page; on failure the increase
 * is taken back. Rows can be opened, which marks them read, or deleted through the swipe-out
 * delete button once a permission check passes. The fields page, isLoading and isHaveNextPage are
 * shared by the scroll listener, the callbacks and the handler.
 */
package dorreto.community.wkbno2o.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.SQApp;
import dorreto.community.wkbno2o.activity.SuggestionInfoActivity;
import dorreto.community.wkbno2o.adapter.SuggestionAdapter;
import dorreto.community.wkbno2o.api.InterFaces;
import dorreto.community.wkbno2o.component.SwipeListView;
import dorreto.community.wkbno2o.model.SuggestionModel;
import dorreto.community.wkbno2o.utils.ActionUtil;

import java.util.List;

public class SuggestionFragment extends BaseFragmentActivity {
    private SwipeListView mlist;
    private ActionUtil actionUtil;
    private SuggestionAdapter adapter;
    /**
     * One-based page number, used by the next doAction call; raised for load-more and lowered
     * again when that request fails.
     */
    private int page = 1;
    private ProgressDialog progressDialog;
    /**
     * isLoading is set only by the scroll trigger. isHaveNextPage stays false until a page reply
     * arrives, so no load-more can start before the first page is in.
     */
    boolean isLoading = false, isHaveNextPage = false,  isFirstLoad = false;

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_suggestion;
    }

    @Override
    public void initlayout(View view) {
        actionUtil = new ActionUtil();
        mlist = (SwipeListView) view.findViewById(R.id.mlist);
        // The adapter is given the swipe view's right-hand width so it can size each row's hidden
        // buttons to match.
        adapter = new SuggestionAdapter(getActivity(), mlist.getRightViewWidth());
        mlist.setAdapter(adapter);
        progressDialog = new ProgressDialog(getActivity());
        // The first page (page 1) is requested before the listeners are attached.
        doAction();
        mlist.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // onScroll fires many times per gesture, so isLoading blocks further triggers
                // until case 1 or a failure clears it. page is raised before the delayed message 2 so that
                // doAction asks for the next page.
                if (view.getLastVisiblePosition() == view.getCount() - 1 && !isLoading && isHaveNextPage) {
                    isLoading = true;
                    progressDialog.setTitle("");
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式为圆形转动的进度条
                    progressDialog.setIndeterminate(true);// 设置进度条是否为不明确
                    progressDialog.setCancelable(true);// 设置进度条是否可以按退回键取消
                    progressDialog.setMessage("正在查询中..");
                    progressDialog.show();
                    page++;
                    handler.sendEmptyMessageDelayed(2, 500);
                }
            }
        });
        adapter.setItemClickListener(new InterFaces.onItemClickListener() {
            @Override
            public void onUpdateItemClick(View v, int position) {

            }

            @Override
            public void onDeleteItemClick(View v, int position) {
                // getChildAt takes a child index among the visible rows, not an adapter position;
                // for example, position 12 with first visible 10 gives child 2.
                View currentItemView = mlist.getChildAt(position - mlist.getFirstVisiblePosition());
                // The swiped row is closed before the permission check, so it closes whether or
                // not the delete goes ahead.
                mlist.hiddenRight(currentItemView);
                if (!SQApp.isHasPermissons(257)) {
                    Toast(getResources().getString(R.string.nopermissions));
                } else {
                    List list = adapter.getList();
                    SuggestionModel suggestionModel = (SuggestionModel) list.get(position);
                    actionUtil.deleteSuggestion(suggestionModel.pid);
                    // The row index is kept by the closure, so success removes the item at the
                    // position that was tapped.
                    actionUtil.setInterBaseModel(new InterFaces.InterBaseModel() {
                        @Override
                        public void success() {
                            Toast("删除成功");
                            adapter.removeItem(position);
                        }

                        @Override
                        public void faild(String errorMsg) {
                            Toast(errorMsg);
                        }
                    });
                }
            }
        });
        mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List list = adapter.getList();
                SuggestionModel suggestionModel = (SuggestionModel) list.get(position);
                Intent intent = new Intent(getActivity(), SuggestionInfoActivity.class);
                intent.putExtra("model", suggestionModel);
                startActivity(intent);
                // The flag is changed on the list's own object, so notifyDataSetChanged redraws
                // the row as read without a reload.
                if(suggestionModel.is_read==0){
                    suggestionModel.is_read=1;
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void doAction() {
        actionUtil.getSuggestionList(page);
        // Each call installs a new callback on the same ActionUtil. Success does not touch the
        // adapter directly; it forwards the list to the handler.
        actionUtil.setGetDelieryList(new InterFaces.InterGetDelieryList() {
            @Override
            public void success(List list) {
                Message msg = new Message();
                msg.obj = list;
                msg.what = 1;
                handler.sendMessage(msg);
            }

            @Override
            public void faild() {
                Toast("暂无数据！");
                progressDialog.dismiss();
                // A failed next page is asked for again when scrolling to the end.
                if (isLoading) {
                    isLoading = false;
                    page--;
                }
            }
        });
    }

    /**
     * Created when the fragment is constructed, so its messages are handled on that thread's
     * looper, where the adapter and dialog are updated.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    isLoading = false;
                    List list = (List) msg.obj;
                    SuggestionModel suggestionModel = (SuggestionModel) list.get(0);
                    // totalPage is read from the first item of the page. For example, with
                    // totalPage 3, page 2 leaves a next page, while page 3 ends paging.
                    if (suggestionModel.totalPage <= page) {
                        isHaveNextPage = false;
                    } else {
                        isHaveNextPage = true;
                    }
                    List adapterList = adapter.getList();
                    // A fresh or empty adapter takes the list as is; otherwise the page is
                    // appended to the rows already shown.
                    if (isFirstLoad || adapterList == null || adapterList.size() == 0) {
                        adapter.setList(list);
                        isFirstLoad = false;
                    } else {
                        adapter.setMoreList(list);
                    }
                    adapter.notifyDataSetChanged();
                    progressDialog.dismiss();
                    break;
                case 2:
                    // Delayed message from the scroll listener; page was already raised, so this
                    // requests the next page.
                    doAction();
                    break;
                // Also requests the page number currently held.
                case 4:
                    doAction();
                    return;
            }
        }
    };
}
