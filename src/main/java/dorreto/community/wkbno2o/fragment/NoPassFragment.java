/*
 * Shows a paged, searchable list of visitor records and lets the user pass or delete a row after a
 * permission check and a confirmation dialog. Every load goes through doAction, which asks
 * ActionUtil.getVisitorsList for the current page, a fixed 0 and the trimmed search text; its
 * success callback posts message 1 to the handler. The handler replaces the adapter list on a
 * fresh load and appends to it otherwise. The fields page, isLoading, isHaveNextPage and
 * isFirstLoad are shared by onResume, the search button, the scroll listener and the callbacks, so
 * any path that restarts at page 1 also sets isFirstLoad. The host must be a
 * VisitorsCheckActivity, which is told to refresh after a pass.
 */
package dorreto.community.wkbno2o.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.SQApp;
import dorreto.community.wkbno2o.activity.VisitorsCheckActivity;
import dorreto.community.wkbno2o.adapter.VisitorsAdapter;
import dorreto.community.wkbno2o.api.InterFaces;
import dorreto.community.wkbno2o.api.OnDialogClickListener;
import dorreto.community.wkbno2o.dialog.InteractiveDialog;
import dorreto.community.wkbno2o.model.VisitorsModel;
import dorreto.community.wkbno2o.utils.ActionUtil;

import java.util.List;

/**
 * Relies on BaseFragmentActivity for showProgressDialog, hideProgressDialog, Toast and the
 * empty-state page helpers, and supplies getFragmentLayout and initlayout.
 */
public class NoPassFragment extends BaseFragmentActivity implements View.OnClickListener {
    private ListView mlist;
    private VisitorsAdapter adapter;
    private ActionUtil actionUtil;
    /**
     * One-based number of the last requested page: onResume and search set it to 1, the scroll
     * listener raises it, and a failed next-page load lowers it again.
     */
    private int page = 1;
    /**
     * Id and adapter position of the row chosen for pass or delete. Both dialogs read these fields
     * when OK is pressed, so they must be set before the dialog is shown.
     */
    private String deleteIdd;
    private int deleteIndex;
    VisitorsCheckActivity visitorsCheckActivity;
    private InteractiveDialog interactiveDialog;
    /**
     * Created on first use and then reused, so its listener always reads the current deleteIdd and
     * deleteIndex instead of values captured when it was built.
     */
    private InteractiveDialog interFangxingDialog;
    private EditText ed_search;
    private Button search;
    private View rootView;
    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_nopass;
    }

    @Override
    public void initlayout(View view) {
        // Kept so the load callbacks can show or hide the empty-state page inside this fragment's
        // view.
        rootView=view;
        ed_search = (EditText) view.findViewById(R.id.ed_search);
        search=(Button) view.findViewById(R.id.search);
        mlist=(ListView) view.findViewById(R.id.mlist);
        adapter = new VisitorsAdapter(getActivity());
        mlist.setAdapter(adapter);
        actionUtil=new ActionUtil();
        search=(Button) view.findViewById(R.id.search);
        search.setOnClickListener(this);
        // onScroll fires again on every scroll event while the last row is visible. isLoading
        // blocks repeat requests until the page arrives or fails, and isHaveNextPage stops
        // requests after the last page.
        mlist.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // load the next page once the last item is visible
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    if (!isLoading && isHaveNextPage) {
                        isLoading = true;
                        showProgressDialog("加载中...", true);
                        // Raised before the request so that doAction fetches the next page. For
                        // example, with two pages loaded it becomes 3, and a failure lowers it
                        // back to 2.
                        page++;
                        // Message 2 runs doAction on the handler after 500 ms.
                        handler.sendEmptyMessageDelayed(2, 500);
                    }
                }
            }
        });



        adapter.setItemClickListener(new InterFaces.onItemClickListener() {

            @Override
            public void onUpdateItemClick(View v, int position) {
                // Each action has its own permission check, 217 for pass and 218 for delete. A
                // denied user gets a toast, and no dialog opens.
                if (!SQApp.isHasPermissons(217)) {
                    Toast(getResources().getString(R.string.nopermissions));
                    return;
                }
                List<VisitorsModel> list = adapter.getList();
                VisitorsModel model = list.get(position);
                // Stored in fields because the dialog listener is created once and reads them
                // later.
                deleteIndex = position;
                deleteIdd=model.idd;
                showFangxingDialog();
            }

            @Override
            public void onDeleteItemClick(View v, int position) {
                if (!SQApp.isHasPermissons(218)) {
                    Toast(getResources().getString(R.string.nopermissions));
                    return;
                }
                List<VisitorsModel> list = adapter.getList();
                VisitorsModel model = list.get(position);
                deleteIndex = position;
                deleteIdd=model.idd;
                showDeleteDialog();
            }
        });
        showProgressDialog("加载中...", true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is any other activity. The pass success
        // callback needs this reference.
        visitorsCheckActivity = (VisitorsCheckActivity) activity;
    }


    private void showFangxingDialog() {
        if (interFangxingDialog == null) {
            interFangxingDialog = new InteractiveDialog(getActivity());
            interFangxingDialog.setTitle("确认放行");
            interFangxingDialog.setSummary("确定放行该访客吗！");
            interFangxingDialog.setOnDialogClickListener(new OnDialogClickListener() {

                @Override
                public void onOk() {
                    actionUtil.passVisitors(deleteIdd, true);
                    actionUtil.setInterBaseModel(new InterFaces.InterBaseModel() {

                        @Override
                        public void success() {
                            // On success the row is removed at the stored position, and the host
                            // activity is asked to refresh its pass page.
                            Toast("放行成功");
                            adapter.removeItem(deleteIndex);
                            visitorsCheckActivity.refreshPassPage();
                        }

                        @Override
                        public void faild(String message) {
                            Toast(message);
                        }
                    });
                }

                @Override
                public void onCancel() {

                }
            });
        }
        // Prevents a second show if the row button is tapped again while the dialog is already
        // open.
        if (!interFangxingDialog.isShowing()) {
            interFangxingDialog.show();
        }
    }

    private void showDeleteDialog() {
        if (interactiveDialog == null) {
            interactiveDialog = new InteractiveDialog(getActivity());
            interactiveDialog.setTitle("温馨提示");
            interactiveDialog.setSummary("确定删除此访客记录吗！");
            interactiveDialog.setOnDialogClickListener(new OnDialogClickListener() {

                @Override
                public void onOk() {
                    actionUtil.setInterBaseModel(new InterFaces.InterBaseModel() {

                        @Override
                        public void success() {
                            Toast("删除成功");
                            adapter.removeItem(deleteIndex);
                            // If the last visible row was deleted, page 1 is reloaded as a fresh
                            // load so any remaining records fill the list.
                            if (adapter.getList().size() == 0) {
                                page=1;
                                isFirstLoad=true;
                                doAction();
                            }
                        }

                        @Override
                        public void faild(String message) {
                            Toast(message);
                        }
                    });
                    // The same call the pass dialog makes with true; false here selects delete.
                    actionUtil.passVisitors(deleteIdd, false);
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

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the fragment reloads from page 1 and replaces the list instead of
        // appending to it.
        page=1;
        isFirstLoad=true;
        doAction();
    }

    private void doAction() {
        // The search text is read when the request is made. An empty box sends an empty key.
        String key = ed_search.getText().toString().trim();
        actionUtil.getVisitorsList(page,0, key);
        actionUtil.setGetDelieryList(new InterFaces.InterGetDelieryList() {
            @Override
            public void success(List list) {
                Message message=new Message();
                // Hides any empty-state page left by an earlier failure before the new rows
                // arrive.
                hideNoDatePage(rootView);
                message.obj =list;
                message.what=1;
                // The rows are handed to the handler as message 1, which merges them into the
                // adapter.
                handler.sendMessage(message);
                hideProgressDialog();
            }

            @Override
            public void faild() {
                // A failed next page keeps the rows and is asked for again when scrolling to the
                // end. Any other failure shows the empty-state page and clears the adapter. A null
                // adapter list makes the next successful result replace instead of append.
                hideProgressDialog();
                if (isLoading) {
                    isLoading = false;
                    page--;
                    return;
                }
                showNoDatePage(rootView,R.drawable.nojilu,"暂没有未通行记录！");
                adapter.setList(null);
                adapter.notifyDataSetChanged();
            }
        });
    }

    boolean isLoading=false;
    boolean isHaveNextPage=false;
    /**
     * Set to true by every reload from page 1 so that the handler replaces the list instead of
     * appending. It is cleared once that first page is applied.
     */
    boolean isFirstLoad=false;
    // 1: page loaded, 2: load next page, 3: set search text, 4: search
    private Handler handler=new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                case 1:
                    isLoading=false;
                    List<VisitorsModel> list =(List<VisitorsModel>)msg.obj;
                    // Paging reads totalPage from the first row of the result. With totalPage 3,
                    // page 2 leaves more to load, and page 3 does not.
                    VisitorsModel model=list.get(0);
                    if(model.totalPage<=page)
                    {
                        isHaveNextPage=false;
                    }else {
                        isHaveNextPage=true;
                    }
                    List<VisitorsModel> adapterList = adapter.getList();
                    // The list is replaced on a fresh load, or when the adapter list is null or
                    // empty, for example after a failure set it to null. Otherwise the page is
                    // appended.
                    if(isFirstLoad||adapterList==null||adapterList.size()==0){
                        adapter.setList(list);
                        isFirstLoad=false;
                    }else{
                        // Appends in place to the list object the adapter already holds.
                        adapter.getList().addAll(list);
                    }
                    adapter.notifyDataSetChanged();
                    hideProgressDialog();
                    break;
                case 2:
                    doAction();
                    break;
                case 3:
                    // Message 3 only copies msg.obj's text into the search box and starts no load.
                    String codeString = msg.obj.toString();
                    ed_search.setText(codeString);
                    break;
                case 4:
                    doAction();
                    break;
            }
        }
    };
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.search:
                // hide the soft keyboard before searching
                View view = getActivity().getWindow().peekDecorView();
                if (view != null) {
                    InputMethodManager inputmanger = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                // Search always restarts at page 1 and replaces the list. After 300 ms, message 4
                // runs doAction with the box's current text.
                showProgressDialog("加载中...", true);
                page=1;
                isFirstLoad=true;
                handler.sendEmptyMessageDelayed(4,300);
                break;
        }
    }
}
