/*
 * Shows a room owner's paid records as a paged list, with the owner's number, name and phone in a
 * header taken from the hosting activity's room model. onResume restarts at page 1 and calls
 * doAction, which posts one request; its reply either replaces the adapter's rows or appends to
 * them and records whether a further page exists. Reaching the last row raises page and, after 500
 * ms, the handler runs doAction again. The fields page, isLoading, isHaveNextPage and isFirstLoad
 * are shared by the scroll listener, the handler and the reply callbacks.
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
import android.widget.ListView;
import android.widget.TextView;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.SQApp;
import dorreto.community.wkbno2o.activity.JFInfoActivity;
import dorreto.community.wkbno2o.activity.SYTActivity;
import dorreto.community.wkbno2o.adapter.LSJFAdapter;
import dorreto.community.wkbno2o.api.InterFaces;
import dorreto.community.wkbno2o.api.OnDialogClickListener;
import dorreto.community.wkbno2o.dialog.InteractiveDialog;
import dorreto.community.wkbno2o.model.LSContentModel;
import dorreto.community.wkbno2o.model.LSModel;
import dorreto.community.wkbno2o.model.RoomModel;
import dorreto.community.wkbno2o.model.SYTModel;
import dorreto.community.wkbno2o.utils.ActionUtil;
import dorreto.community.wkbno2o.utils.ParserUtil;
import dorreto.community.wkbno2o.utils.UrlUtil;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LSJFFragment extends BaseFragmentActivity implements View.OnClickListener{
	private static final String TAG = "sljl";
	/**
	 * Set in onAttach; initlayout reads the room model from it, so the fragment must be attached
	 * before its layout is built.
	 */
	SYTActivity mActivity;
	private ListView mlistView;
	private RoomModel roomModel;
	/**
	 * Copied from the room model and sent as a parameter with every page request.
	 */
	private String pigcms_id;
	private InteractiveDialog interactiveDialog;
	private LSJFAdapter adapter;
	private ActionUtil actionUtil;
	private String deleteIdd;
	private int deleteIndex;
	/**
	 * 1-based page sent to the server; raised before a scroll fetch and lowered again if that
	 * fetch does not succeed.
	 */
	private int page = 1;
	boolean isLoading = false;
	/**
	 * Set from each successful reply; the scroll listener only requests more while this is true.
	 */
	boolean isHaveNextPage = false;
	/**
	 * Set by onResume so that the next successful reply replaces the rows instead of appending to
	 * them.
	 */
	boolean isFirstLoad = false;

	@Override
	public int getFragmentLayout() {
		return R.layout.fragment_lsjf;
	}

	private List<SYTModel> mlist=new ArrayList<>();

	@Override
	public void initlayout(View view) {
		mlistView = (ListView) view.findViewById(R.id.mlist);
		adapter = new LSJFAdapter(getActivity());
		mlistView.setAdapter(adapter);
		actionUtil = new ActionUtil();
		roomModel = mActivity.getModel();
		((TextView) view.findViewById(R.id.tv_code)).setText("物业编号:" + roomModel.getUsernum());
		((TextView) view.findViewById(R.id.tv_name)).setText("业主姓名:" + roomModel.getName());
		((TextView) view.findViewById(R.id.tv_phone)).setText("手机号:" + roomModel.getPhone());
		pigcms_id = roomModel.getPigcms_id();
		mlistView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// onScroll fires many times while the last row stays visible. isLoading lets only
				// one page request start until its reply clears it.
				if (view.getLastVisiblePosition() == view.getCount() - 1) {
					if (!isLoading && isHaveNextPage) {
						isLoading = true;
						// page is raised before the request is built, so getParams sends the new
						// value; e.g. page 1 becomes 2 and message 2 runs doAction 500 ms later.
						showProgressDialog("加载中...", true);
						page++;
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
				// This callback opens the record's detail screen, passing the row's cashier id
				// under "id".
				List<LSModel> list = adapter.getList();
				LSModel model = list.get(position);
				Intent intent =  new Intent(getActivity(),JFInfoActivity.class);
				intent.putExtra("id",model.getCashier_id());
				startActivity(intent);
			}
		});
		// The reply and error handlers in doAction hide this dialog.
		showProgressDialog("加载中...", true);


	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (SYTActivity) activity;
	}

	private void showDeleteDialog(){
		// The dialog and its listener are built on the first call only and reused afterwards.
		if (interactiveDialog == null){
			interactiveDialog = new InteractiveDialog(getActivity());
			interactiveDialog.setTitle("温馨提示");
			interactiveDialog.setSummary("确定删除此订单吗！");
			interactiveDialog.setOnDialogClickListener(new OnDialogClickListener() {
				@Override
				public void onOk() {
					// 删除订单
					actionUtil.setInterBaseModel(new InterFaces.InterBaseModel() {
						@Override
						public void success() {
							Toast("删除成功");
							adapter.removeItem(deleteIndex);
						}

						@Override
						public void faild(String msg) {
							Toast(msg);
						}
					});
					actionUtil.deleteSYT(deleteIdd,false);
				}

				@Override
				public void onCancel() {

				}
			});
		}
		if (!interactiveDialog.isShowing()){
			interactiveDialog.show();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume reloads from page 1; isFirstLoad makes that reply replace the existing rows.
		page = 1;
		isFirstLoad = true;
		doAction();
	}

	private void doAction(){
		// Any earlier request with this tag is cancelled, so only the newest request's reply
		// reaches the list.
		SQApp.getHttpQueue().cancelAll(TAG);
		StringRequest request = new StringRequest(StringRequest.Method.POST, UrlUtil.lsjl(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				hideProgressDialog();
				// A reply containing this exact text returns here without parsing, leaving the
				// rows and paging flags as they were.
				if (response.contains("\"paid_list\": [")) {
					return;
				} else {
					LSContentModel contentModel = ParserUtil.parserModel(response, LSContentModel.class);
					// Success needs errorCode 0 and errorMsg exactly "success"; any other parsed
					// reply shows its message.
					if (contentModel != null && contentModel.getErrorCode() == 0
							&& contentModel.getErrorMsg().equals("success")) {
						isLoading = false;
						List<LSModel> list = contentModel.getResult().getPaid_list().getList();
						int totalPage = contentModel.getResult().getPaid_list().getTotalPage();
						// With totalPage 3, page 3 ends paging and page 2 leaves it open.
						if (totalPage <= page) {
							isHaveNextPage = false;
						} else {
							isHaveNextPage = true;
						}
						List<LSModel> adapterList = adapter.getList();
						// Rows are appended only after the first load and when the adapter already
						// holds some; otherwise the reply's list replaces them.
						if (!isFirstLoad && adapterList != null && adapterList.size() != 0) {
							adapter.getList().addAll(list);
						} else {
							adapter.setList(list);
							isFirstLoad = false;
						}
						adapter.notifyDataSetChanged();
						hideProgressDialog();
					} else if (contentModel != null) {
						Toast(contentModel.getErrorMsg());
					}
					// A next page that did not come is asked for again by the next scroll.
					if (isLoading) {
						isLoading = false;
						page--;
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				hideProgressDialog();
				// A network error rolls back a pending next-page fetch the same way a failed reply
				// does.
				if (isLoading) {
					isLoading = false;
					page--;
				}
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("Device-Id", SQApp.deviceUuid);
				if (!TextUtils.isEmpty(SQApp.ticket)) {
					map.put("ticket", SQApp.ticket);
				}
				map.put("village_id", SQApp.village_id);
				map.put("page", page + "");
				map.put("pigcms_id", pigcms_id);
				return map;
			}
		};
		request.setTag(TAG);
		SQApp.getHttpQueue().add(request);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 2 comes from the scroll listener; 2 and 4 both rerun doAction with the
			// current page.
			switch (msg.what) {
				case 1:
					isLoading = false;
					adapter.setList(mlist);
					adapter.notifyDataSetChanged();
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


	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

}
