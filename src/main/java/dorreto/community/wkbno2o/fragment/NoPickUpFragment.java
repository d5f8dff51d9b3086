/*
 * Shows a paged list of delivery records with swipe-out row buttons, filtered by a search key and
 * begin and end time boxes. After a permission check, the user can call pickUpDeliery with true or
 * false on a row, and tapping a row opens its details. Loads go from doAction through
 * ActionUtil.getDelieryList2 to a success callback that posts message 1. The handler then replaces
 * the adapter list on a fresh load, or appends through setMoreList. The fields page, isLoading,
 * isHaveNextPage and isFirstLoad are shared by onResume, search, the scroll listener and the
 * callbacks. The search key can also come from setCodeString or from a ScanActivity result, and
 * the camera permission is requested first when it is missing. The host must be a
 * DeliveryActivity.
 */
package dorreto.community.wkbno2o.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.SQApp;
import dorreto.community.wkbno2o.activity.DelieryInFoActivity;
import dorreto.community.wkbno2o.activity.DeliveryActivity;
import dorreto.community.wkbno2o.activity.ScanActivity;
import dorreto.community.wkbno2o.adapter.DelieryAdapter;
import dorreto.community.wkbno2o.api.InterFaces;
import dorreto.community.wkbno2o.component.SwipeListView;
import dorreto.community.wkbno2o.model.DelieryModel;
import dorreto.community.wkbno2o.utils.ActionUtil;

import java.util.List;

public class NoPickUpFragment extends BaseFragmentActivity implements View.OnClickListener {

    private SwipeListView mlist;
    private DelieryAdapter adapter;
    private ActionUtil actionUtil;
    private int page = 1;
    private EditText begtime;
    private EditText endtime;
    private ImageView img;
    private Button search;
    private EditText ed_search;
    /**
     * Request code for the camera permission request. onRequestPermissionsResult matches on this
     * value.
     */
    private static final int REQUEST_CODE_ASK_CAMERA = 1002;
    /**
     * Created once in initlayout and reused for search and next-page loads. The handler or the
     * failure callback dismisses it.
     */
    private ProgressDialog progressDialog;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 100 is the request code used when starting ScanActivity. Only a RESULT_SCAN reply with
        // data fills the search box, from its str extra, and no search starts here.
        if(requestCode==100&&resultCode==ScanActivity.RESULT_SCAN)
        {
            if(data!=null){
                ed_search.setText(data.getStringExtra("str"));
            }
        }
    }



    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_nopick;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException unless the host is a DeliveryActivity. The first row
        // action calls that activity's refreshPage.
        mMainActivity = (DeliveryActivity) activity;
    }

    /**
     * Holds a code handed in before the views exist. initlayout applies it once ed_search has been
     * found.
     */
    private String codeString;

    DeliveryActivity mMainActivity;

    public void setCodeString(String codeString) {
        this.codeString = codeString;
        // Null or empty codes are ignored. Before initlayout runs, ed_search is null, so the code
        // only waits in the field.
        if (codeString != null && !codeString.equals("") && ed_search != null) {
            ed_search.setText(codeString);
        }
    }

    @Override
    public void initlayout(View view) {
        begtime = (EditText) view.findViewById(R.id.begtime);
        endtime = (EditText) view.findViewById(R.id.endtime);
        img = (ImageView) view.findViewById(R.id.img);
        search = (Button) view.findViewById(R.id.search);
        img.setOnClickListener(this);
        search.setOnClickListener(this);
        ed_search = (EditText) view.findViewById(R.id.ed_search);
        if (codeString != null && !codeString.equals("")) {
            ed_search.setText(codeString);
        }
        mlist = (SwipeListView) view.findViewById(R.id.mlist);
        // The adapter receives the width of the list's swipe-out right view.
        adapter = new DelieryAdapter(getActivity(), mlist.getRightViewWidth());
        mlist.setAdapter(adapter);
        actionUtil = new ActionUtil();
        progressDialog = new ProgressDialog(getActivity());
        mlist.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // load the next page once the last item is visible
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    // isLoading blocks repeat requests while a page is pending, and isHaveNextPage
                    // stops requests after the last page. page is raised before message 2 is sent,
                    // so after 500 ms doAction fetches the next page.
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
            public void onUpdateItemClick(View v, int position) {
                // getChildAt counts only visible rows, so the adapter position is shifted by the
                // first visible position. For example, position 7 with row 5 first visible is
                // child 2. The row closes before the permission check, so it closes even when
                // access is denied.
                View currentItemView = mlist.getChildAt(position - mlist.getFirstVisiblePosition());
                mlist.hiddenRight(currentItemView);
                // Permission 210 guards this action, and 211 guards the delete below.
                if (!SQApp.isHasPermissons(210)) {
                    Toast(getResources().getString(R.string.nopermissions));
                    return;
                }
                List<DelieryModel> list = adapter.getList();
                DelieryModel model = list.get(position);
                actionUtil.pickUpDeliery(model.idd, true);
                actionUtil.setInterBaseModel(new InterFaces.InterBaseModel() {

                    @Override
                    public void success() {
                        // On success the host activity's refreshPage runs and the row is removed.
                        // The delete action below only removes the row.
                        Toast("保存成功");
                        mMainActivity.refreshPage();
                        adapter.removeItem(position);
                    }

                    @Override
                    public void faild(String message) {
                        Toast(message);
                    }
                });
            }

            @Override
            public void onDeleteItemClick(View v, int position) {
                View currentItemView = mlist.getChildAt(position - mlist.getFirstVisiblePosition());
                mlist.hiddenRight(currentItemView);
                if (!SQApp.isHasPermissons(211)) {
                    Toast(getResources().getString(R.string.nopermissions));
                    return;
                }
                List<DelieryModel> list = adapter.getList();
                DelieryModel model = list.get(position);
                actionUtil.pickUpDeliery(model.idd, false);
                actionUtil.setInterBaseModel(new InterFaces.InterBaseModel() {

                    @Override
                    public void success() {
                        Toast("删除成功");
                        adapter.removeItem(position);
                    }

                    @Override
                    public void faild(String message) {
                        Toast(message);
                    }
                });
            }
        });
        // A plain tap on a row opens DelieryInFoActivity and passes the row's model in the model
        // extra.
        mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<DelieryModel> list = adapter.getList();
                DelieryModel model = list.get(position);
                Intent intent = new Intent(getActivity(), DelieryInFoActivity.class);
                intent.putExtra("model", model);
                startActivity(intent);
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Every return to the fragment reloads page 1 and replaces the list.
        page = 1;
        isFirstLoad = true;
        doAction();
    }


    private void doAction() {
        // The key and both time boxes are read as trimmed text when the request is made. Empty
        // boxes send empty strings.
        String key = ed_search.getText().toString().trim();
        String begTime = begtime.getText().toString().trim();
        String endTime = endtime.getText().toString().trim();
        actionUtil.getDelieryList2(page, 0, key, begTime, endTime);
        actionUtil.setGetDelieryList2(new InterFaces.InterGetDelieryList2() {
            @Override
            public void success(List list) {
                Message message = new Message();
                message.obj = list;
                message.what = 1;
                // The handler, not this callback, applies the rows and dismisses the dialog.
                handler.sendMessage(message);
            }

            @Override
            public void faild() {
                // A failed next page keeps the rows and is asked for again when scrolling to the
                // end. Any other failure clears the list. Both toast. The null list makes the next
                // success replace instead of append.
                if (isLoading) {
                    isLoading = false;
                    page--;
                } else {
                    adapter.setList(null);
                    adapter.notifyDataSetChanged();
                }
                Toast("暂无数据！");
                progressDialog.dismiss();
            }
        });
    }

    boolean isLoading = false;
    boolean isHaveNextPage = false;
    /**
     * Set to true by every reload from page 1 so that the handler replaces the list instead of
     * appending. It is cleared once that first page is applied.
     */
    boolean isFirstLoad = false;
    // 1: page loaded, 2: load next page, 3: set search text, 4: search
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    isLoading = false;
                    List<DelieryModel> list = (List<DelieryModel>) msg.obj;
                    DelieryModel model = list.get(0);
                    // Paging reads totalPage from the first row of the result. With totalPage 3,
                    // page 2 leaves more to load, and page 3 does not.
                    if (model.totalPage <= page) {
                        isHaveNextPage = false;
                    } else {
                        isHaveNextPage = true;
                    }
                    List<DelieryModel> adapterList = adapter.getList();
                    // The list is replaced on a fresh load or when the adapter list is null or
                    // empty, for example after a failure cleared it. Later pages go to
                    // setMoreList.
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
        switch (v.getId()) {
            case R.id.search:
                // hide the soft keyboard before searching
                View view = getActivity().getWindow().peekDecorView();
                if (view != null) {
                    InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                // The dialog is reconfigured on each search. The search restarts at page 1 and
                // replaces the list, and after 300 ms message 4 runs doAction with the current box
                // values.
                progressDialog.setTitle("");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(true);
                progressDialog.setMessage("正在查询中..");
                progressDialog.show();
                page = 1;
                isFirstLoad = true;
                handler.sendEmptyMessageDelayed(4, 300);
                break;
            case R.id.img:
                // Without the camera permission, the request is sent and
                // onRequestPermissionsResult opens the scanner if the user grants it. With the
                // permission, ScanActivity starts at once with isComeFromPickUp set to true.
                if (ActivityCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(
                            new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_ASK_CAMERA);
                } else {
                    Intent intent = new Intent(getActivity(), ScanActivity.class);
                    intent.putExtra("isComeFromPickUp", true);
                    // 100 is the request code that onActivityResult checks.
                    startActivityForResult(intent,100);
                }
                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_CAMERA:
                // An empty grantResults array counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(getActivity(), ScanActivity.class);
                    // This path starts ScanActivity without the isComeFromPickUp extra that the
                    // direct path sets.
                    startActivityForResult(intent,100);
                } else {
                    Toast("权限未开启");
                }
                break;
            default:
                // Any other request code goes to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
