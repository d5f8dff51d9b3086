/*
 * Shows a paged list of delivery records filtered by a search code and a begin and end time, with
 * a scan button that fills the code from a scanner screen. Fetches go through doAction, which
 * sends the rows to the handler as message 1. The handler replaces the rows on a first load and
 * appends them when paging. The fields page, isFirstLoad, isLoading and isHaveNextPage are shared
 * by the scroll listener, the search button and onResume, which reset or advance them before a
 * fetch. Swiping a row reveals a delete action guarded by permission 211, and tapping a row opens
 * its detail screen.
 */
package dorreto.community.wkbno2o.fragment;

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
import android.widget.TextView;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.SQApp;
import dorreto.community.wkbno2o.activity.DelieryInFoActivity;
import dorreto.community.wkbno2o.activity.ScanActivity;
import dorreto.community.wkbno2o.adapter.DelieryAdapter2;
import dorreto.community.wkbno2o.api.InterFaces;
import dorreto.community.wkbno2o.component.SwipeListView2;
import dorreto.community.wkbno2o.model.DelieryModel;
import dorreto.community.wkbno2o.utils.ActionUtil;

import java.util.List;

public class PickUpFragment extends BaseFragmentActivity implements
		View.OnClickListener {
	private EditText ed_search;
	private Button search;
	private SwipeListView2 mlist;
	private DelieryAdapter2 adapter;
	private int page = 1;
	private ActionUtil actionUtil;
	private ProgressDialog progressDialog;
	boolean isLoading = false;
	boolean isHaveNextPage = false;
	boolean isFirstLoad = false;
	private String codeString;
	private EditText begtime, endtime;
	private ImageView img;
	private TextView re_more;
	private int times;

	/**
	 * Uses the same message codes as the visitor list: 1 delivers a page, 2 and 4 start a delayed
	 * fetch, and 3 writes msg.obj into the search box.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				isLoading = false;
				List<DelieryModel> list = (List<DelieryModel>) msg.obj;
				// The first row carries totalPage for the whole query: totalPage 4 with page 4
				// ends paging, while page 2 allows another page.
				DelieryModel listModel = list.get(0);
				if (listModel.totalPage <= page) {
					isHaveNextPage = false;
				} else {
					isHaveNextPage = true;
				}
				List<DelieryModel> adapterList = adapter.getList();
				// Replaces the rows for a new search, a resume or a refresh, and also when the
				// adapter holds no list, so a first page is never appended to nothing.
				if (isFirstLoad || adapterList == null || adapterList.size() == 0) {
					adapter.setList(list);
					isFirstLoad = false;
				} else {
					adapter.setMoreList(list);
				}
				adapter.notifyDataSetChanged();
				// The scroll listener and the search button both show this same dialog, so it is
				// dismissed here after each delivered page.
				progressDialog.dismiss();

				break;
			case 2:
				doAction();
				break;
			case 3:
				String code = msg.obj.toString();
				ed_search.setText(code);
				break;
			case 4:
				doAction();
				break;
			default:
				break;
			}
		};
	};

	private TextView te_title;
	private ImageView top_backs;

	@Override
	public void initlayout(View view) {
		begtime = (EditText) view.findViewById(R.id.begtime);
		endtime = (EditText) view.findViewById(R.id.endtime);

		img = (ImageView) view.findViewById(R.id.img);
		search = (Button) view.findViewById(R.id.search);

		img.setOnClickListener(this);
		search.setOnClickListener(this);
		ed_search = (EditText) view.findViewById(R.id.ed_search);
		// A code set before the layout is built pre-fills the search box, and doAction then reads
		// it as the filter.
		if (codeString != null && !codeString.equals("")) {
			ed_search.setText(codeString);
		}

		mlist = (SwipeListView2) view.findViewById(R.id.mlist);
		// The adapter is given the width of the area that is revealed on the right of each row
		// when it is swiped.
		adapter = new DelieryAdapter2(getActivity(), mlist.getRightViewWidth());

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
				// 滚动到底部时加载下一页
				if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
					if (!isLoading) {
						if (isHaveNextPage) {
							// isLoading blocks further page increments until case 1 delivers the
							// page or the fetch fails.
							isLoading = true;
							progressDialog.setTitle("");
							progressDialog
									.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							progressDialog.setIndeterminate(true);
							// The spinner is cancelable, so the user can dismiss it while the
							// delayed fetch is pending.
							progressDialog.setCancelable(true);
							progressDialog.setMessage("正在查询中..");
							progressDialog.show();
							page++;
							handler.sendEmptyMessageDelayed(2, 500);
						}
					}
				}
			}
		});
		adapter.setItemClickListener(new InterFaces.onItemClickListener() {

			@Override
			public void onUpdateItemClick(View v, int position) {

			}

			@Override
			public void onDeleteItemClick(View v, final int position) {
				// getChildAt takes an index among visible children, so the first visible position
				// is subtracted from the adapter position: position 12 with first visible 10 gives
				// child 2.
				View currentItemView = mlist.getChildAt(position
						- mlist.getFirstVisiblePosition());
				// The swiped panel closes before the permission check, so it also closes when the
				// toast reports that permission is missing.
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
						// position is captured when delete is tapped, and the success callback
						// removes the row at that index.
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
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap passes the whole model to the detail screen through the intent extra named
				// model.
				List<DelieryModel> list = adapter.getList();
				DelieryModel model = list.get(position);
				Intent intent = new Intent(getActivity(),
						DelieryInFoActivity.class);
				intent.putExtra("model", model);
				startActivity(intent);
			}
		});
	}

	/**
	 * Public entry for a full reload from page 1 with the current filters.
	 */
	public void refreshPage() {
		page = 1;
		isFirstLoad = true;
		doAction();
	}

	@Override
	public void onResume() {
		super.onResume();
		page = 1;
		isFirstLoad = true;
		doAction();
	}

	private void doAction() {
		String code = ed_search.getText().toString().trim();
		// The begin and end times are sent as typed, only trimmed, with no parsing here.
		String begString = begtime.getText().toString().trim();
		String endString = endtime.getText().toString().trim();
		actionUtil.getDelieryList(page, 1, code, begString, endString);
		actionUtil.setGetDelieryList(new InterFaces.InterGetDelieryList() {

			@Override
			public void success(List list) {
				// 处理list數據
				Message msg = new Message();
				msg.obj = list;
				msg.what = 1;
				handler.sendMessage(msg);
			}

			@Override
			public void faild() {
				// A failed next page keeps the rows and is asked for again when scrolling to the end.
				if (isLoading) {
					isLoading = false;
					page--;
				} else {
					// A failed first page or search empties the list, so old results are not shown
					// under the new filter.
					adapter.setList(null);
					adapter.notifyDataSetChanged();
				}
				// The toast appears on every failure, including a failed next page.
				Toast("暂无数据！");
				progressDialog.dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search:
			View localView = getActivity().getWindow().peekDecorView();// 获取当前窗口的根视图
			if (localView != null) {
				InputMethodManager inputmanger = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);

				inputmanger.hideSoftInputFromWindow(
						localView.getWindowToken(), 0);
			}
			progressDialog.setTitle("");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
			progressDialog.setMessage("正在查询中..");
			progressDialog.show();
			// Resets to page 1 and runs the search through message 4 after 300 ms, once the
			// keyboard is hidden and the spinner is showing.
			page = 1;
			isFirstLoad = true;
			handler.sendEmptyMessageDelayed(4, 300);
			break;
		case R.id.img:
			// Without camera permission the scanner is not opened here; onRequestPermissionsResult
			// opens it once the user grants the permission.
			if (ActivityCompat.checkSelfPermission(getActivity(),
					android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				this
						.requestPermissions(
								new String[] { android.Manifest.permission.CAMERA },
								REQUEST_CODE_ASK_CAMERA);
				return;
			}
			Intent intent = new Intent(getActivity(), ScanActivity.class);
			intent.putExtra("isComeFromPickUp", true);
			startActivityForResult(intent, 100);
			break;
		}
	}

	/**
	 * Request code that onRequestPermissionsResult matches to the camera request made by the scan
	 * button.
	 */
	private static final int REQUEST_CODE_ASK_CAMERA = 1001;

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case REQUEST_CODE_ASK_CAMERA:
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Intent intent = new Intent(getActivity(), ScanActivity.class);
				// Uses request code 100, so onActivityResult receives the scanned text.
				startActivityForResult(intent, 100);
			} else {
				Toast("权限未开启");
			}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
			break;
		}
	}

	@Override
	public int getFragmentLayout() {
		return R.layout.fragment_pick;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result from request 100 with RESULT_SCAN is accepted; its text goes into the
		// search box and is used by the next search or reload.
		if (requestCode == 100 && resultCode == ScanActivity.RESULT_SCAN) {
			if (data != null) {
				String str = data.getStringExtra("str");
				ed_search.setText(str);
			}
		}

	}
}
