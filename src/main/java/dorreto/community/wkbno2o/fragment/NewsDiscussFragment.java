/*
 * Lists news discussion items in a swipe list with a delete action revealed from the right,
 * loading them page by page from ActionUtil. initlayout requests the first page at once; each
 * success is posted to the handler as message 1, which records whether another page exists and
 * either replaces the adapter's rows or passes the list to setMoreList. Reaching the last row
 * raises page and, after 500 ms, message 2 fetches again. Tapping a row opens its details and
 * marks it read locally; deleting first checks permission 258.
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
import dorreto.community.wkbno2o.adapter.NewsDiscussAdapter;
import dorreto.community.wkbno2o.api.InterFaces;
import dorreto.community.wkbno2o.component.SwipeListView;
import dorreto.community.wkbno2o.model.NewsDiscussModel;
import dorreto.community.wkbno2o.utils.ActionUtil;

import java.util.List;

public class NewsDiscussFragment extends BaseFragmentActivity {

    private SwipeListView mlist;
    private NewsDiscussAdapter adapter;
    /**
     * Built once in initlayout, configured and shown for each next-page request, and dismissed by
     * the handler or the failure callback.
     */
    private ProgressDialog progressDialog;

    private ActionUtil actionUtil;

    /**
     * 1-based page passed to getNewsDiscussList; raised before a scroll fetch and lowered again if
     * that fetch fails.
     */
    private int page = 1;
    boolean isLoading = false;
    boolean isHaveNextPage = false;
    boolean isFirstLoad = false;

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_suggestion;
    }

    @Override
    public void initlayout(View view) {
        actionUtil = new ActionUtil();
        mlist = ((SwipeListView) view.findViewById(R.id.mlist));
        adapter = new NewsDiscussAdapter(getActivity(), mlist.getRightViewWidth());
        mlist.setAdapter(adapter);
        progressDialog = new ProgressDialog(getActivity());
        // The first page is requested here, before any scrolling, with page still 1.
        doAction();
        mlist.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only one further page may be requested at a time. isLoading is cleared once the
                // handler applies the result or the fetch fails.
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    if (!isLoading && isHaveNextPage) {
                        isLoading = true;
                        progressDialog.setTitle("");
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.setIndeterminate(true);
                        progressDialog.setCancelable(true);
                        progressDialog.setMessage("正在查询中..");
                        progressDialog.show();
                        page++;
                        handler.sendEmptyMessageDelayed(2, 500);
                    }
                }
            }
        });
        adapter.setItemClickListener(new InterFaces.onItemClickListener() {
            @Override
            public void onUpdateItemClick(View v, final int position) {

            }

            @Override
            public void onDeleteItemClick(View v, final int position) {

                // getChildAt counts only visible rows, so the adapter position is offset by the
                // first visible one; e.g. position 7 with row 5 first visible is child 2.
                View currentItemView = mlist.getChildAt(position - mlist.getFirstVisiblePosition());
                mlist.hiddenRight(currentItemView);

                // Without permission 258 the swiped row is closed but nothing is deleted.
                if (!SQApp.isHasPermissons(258)){
                    Toast(getResources().getString(R.string.nopermissions));
                    return;
                }

                List<NewsDiscussModel> list = adapter.getList();
                NewsDiscussModel model = list.get(position);
                // The adapter row at position is removed only when the success callback runs.
                actionUtil.deleteNews(model.pigcms_id);
                actionUtil.setInterBaseModel(new InterFaces.InterBaseModel() {
                    @Override
                    public void success() {
                        Toast("删除成功");
                        adapter.removeItem(position);
                    }

                    @Override
                    public void faild(String msg) {
                        Toast(msg);
                    }
                });
            }
        });

        mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<NewsDiscussModel> list = adapter.getList();
                NewsDiscussModel model = list.get(position);
                Intent intent = new Intent(getActivity(), SuggestionInfoActivity.class);
                intent.putExtra("model",model);
                intent.putExtra("isNews",true);
                startActivity(intent);
                // The row is marked read locally and redrawn so it stops showing as unread.
                if (model.is_read == 0){
                    model.is_read = 1;
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void doAction() {
        // The listener's success hands the list to the handler as message 1, so the adapter is
        // updated in handleMessage.
        actionUtil.getNewsDiscussList(page);
        actionUtil.setGetDelieryList(new InterFaces.InterGetDelieryList() {
            @Override
            public void success(List list) {
                Message message = new Message();
                message.obj = list;
                message.what = 1;
                handler.sendMessage(message);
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

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    isLoading = false;
                    // 这里表明数据加载完成
                    List<NewsDiscussModel> list = (List<NewsDiscussModel>) msg.obj;
                    // The page count comes from the first item's totalPage; e.g. totalPage 2 at
                    // page 2 means no further page.
                    NewsDiscussModel smodel = list.get(0);
                    if (smodel.totalPage <= page) {
                        isHaveNextPage = false;
                    } else {
                        isHaveNextPage = true;
                    }
                    List<NewsDiscussModel> adapterList = adapter.getList();
                    // isFirstLoad is never set true in this class, so the choice rests on whether
                    // the adapter already holds rows.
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
                // Message 4 reruns doAction with the current page, just as message 2 does.
                case 4:
                    doAction();
                    break;
            }
        }
    };

    /**
     * 将未读信息设置为已读信息
     */
    class MyThread extends Thread {
        private String id;

        public MyThread(String _id) {
            id = _id;
        }

        @Override
        public void run() {
            actionUtil.readNews(id);
        }
    }

}
