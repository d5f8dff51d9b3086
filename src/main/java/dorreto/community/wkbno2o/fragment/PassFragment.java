/*
 * Shows a paged list of visitor records filtered by the search box text, and deletes a record
 * after a permission check and a confirm dialog. Every fetch goes through doAction, which reads
 * page and the search text and passes the results to the handler as message 1. The handler
 * replaces the adapter rows on a first load and appends them otherwise. The fields page,
 * isFirstLoad, isLoading and isHaveNextPage are shared by the scroll listener, the search button,
 * onResume and the delete callback, which each reset or advance them before calling doAction.
 */
package dorreto.community.wkbno2o.fragment;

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
import dorreto.community.wkbno2o.adapter.VisitorsAdapter2;
import dorreto.community.wkbno2o.api.InterFaces;
import dorreto.community.wkbno2o.api.OnDialogClickListener;
import dorreto.community.wkbno2o.dialog.InteractiveDialog;
import dorreto.community.wkbno2o.model.VisitorsModel;
import dorreto.community.wkbno2o.utils.ActionUtil;

import java.util.List;

public class PassFragment extends BaseFragmentActivity implements
		View.OnClickListener {
	private EditText ed_search;
	private Button search;
	private ListView mlist;
	private View rootView;
	private VisitorsAdapter2 adapter;
	private int page = 1;
	private ActionUtil actionUtil;
	boolean isLoading = false;
	boolean isHaveNextPage = false;
	boolean isFirstLoad = false;
	/**
	 * Runs on the thread that created the fragment, so adapter and view updates from fetch results
	 * happen there. What 1 delivers a page, what 2 and 4 start a fetch after a delay, and what 3
	 * copies msg.obj into the search box.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				isLoading = false;
				List<VisitorsModel> list = (List<VisitorsModel>) msg.obj;
				// The first row carries totalPage for the whole query: with totalPage 3, page 2
				// leaves a next page and page 3 does not.
				VisitorsModel listModel = list.get(0);
				if (listModel.totalPage <= page) {
					isHaveNextPage = false;
				} else {
					isHaveNextPage = true;
				}
				List<VisitorsModel> adapterList = adapter.getList();
				// A new search, a resume or a refresh sets isFirstLoad, so the old results are
				// replaced instead of extended.
				if (isFirstLoad || adapterList == null || adapterList.size() == 0) {
					adapter.setList(list);
					isFirstLoad = false;
				} else {
					adapter.setMoreList(list);
				}
				adapter.notifyDataSetChanged();
				hideProgressDialog();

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

	@Override
	public int getFragmentLayout() {
		return R.layout.fragment_pass;
	}

	@Override
	public void initlayout(View view) {
		this.rootView = view;
		ed_search = (EditText) view.findViewById(R.id.ed_search);
		search = (Button) view.findViewById(R.id.search);
		mlist = (ListView) view.findViewById(R.id.mlist);
		adapter = new VisitorsAdapter2(getActivity());
		mlist.setAdapter(adapter);
		actionUtil = new ActionUtil();

		search = (Button) view.findViewById(R.id.search);
		search.setOnClickListener(this);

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
							// isLoading is set before the delayed fetch so repeated onScroll calls
							// at the bottom do not bump page again. Case 1 or a failure clears it.
							isLoading = true;
							showProgressDialog("加载中...", true);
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
			public void onDeleteItemClick(View v, int position) {
				List<VisitorsModel> list = adapter.getList();
				// Permission 218 is checked before the row is read, so a denied user only gets the
				// toast.
				if (!SQApp.isHasPermissons(218)) {
					Toast(getResources().getString(R.string.nopermissions));
					return;
				}
				VisitorsModel model = list.get(position);
				// The dialog is built once and its listener reads these fields when the user
				// confirms, so they must hold the row chosen most recently.
				deleteIndex = position;
				deleteIdd = model.idd;
				showDeleteDialog();

			}
		});

		showProgressDialog("加载中...", true);
	}

	private int deleteIndex;
	private String deleteIdd;
	private InteractiveDialog interactiveDialog;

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
							// Removing the last shown row restarts from page 1, so rows that
							// remain on later pages are fetched again.
							if (adapter.getList().size() == 0) {
								page = 1;
								isFirstLoad = true;
								doAction();
							}
						}

						@Override
						public void faild(String msg) {
							Toast(msg);
						}
					});
					actionUtil.passVisitors(deleteIdd, false);
				}

				@Override
				public void onCancel() {
				}
			});
		}
		// Keeps the dialog from being shown again while it is already open.
		if (!interactiveDialog.isShowing())
			interactiveDialog.show();
	}

	@Override
	public void onResume() {
		super.onResume();
		page = 1;
		isFirstLoad = true;
		doAction();
	}

	/**
	 * Public entry for a full reload, using the same reset as onResume.
	 */
	public void onRereshPage() {
		page = 1;
		isFirstLoad = true;
		doAction();
	}

	private void doAction() {
		String code = ed_search.getText().toString().trim();
		actionUtil.getVisitorsList(page, 1, code);
		actionUtil.setGetDelieryList(new InterFaces.InterGetDelieryList() {

			@Override
			public void success(List list) {
				// 处理list數據
				Message msg = new Message();
				msg.obj = list;
				msg.what = 1;
				hideNoDatePage(rootView);
				handler.sendMessage(msg);
				hideProgressDialog();
			}

			@Override
			public void faild() {
				// A failed next page keeps the rows and is asked for again when scrolling to the end.
				if (isLoading) {
					isLoading = false;
					page--;
				} else {
					// A failed first page or search shows the empty-records placeholder over the
					// root view.
					showNoDatePage(rootView,R.drawable.nojilu, "暂没有已通行记录！");
				}
				hideProgressDialog();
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

			showProgressDialog("加载中...", true);
			// Resets to the first page and runs the search through message 4 after 300 ms, while
			// the progress dialog is already showing.
			page = 1;
			isFirstLoad = true;
			handler.sendEmptyMessageDelayed(4, 300);
			break;
		}
	}

}
