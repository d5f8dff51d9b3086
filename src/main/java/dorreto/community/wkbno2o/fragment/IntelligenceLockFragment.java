/*
 * Lists the village's door locks from the server page by page and lets the user open, edit, delete
 * or add them. doAction posts the current page and either replaces or appends to the adapter's
 * list. Refresh, resume and a successful delete reset page to 1, while load more increments it.
 * Opening and editing look up a nearby device through the host HomeActivity stored in onAttach.
 * Item taps and delete taps store the chosen row in fields that the lazily built confirmation
 * dialogs read when confirmed.
 */
package dorreto.community.wkbno2o.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.SQApp;
import dorreto.community.wkbno2o.activity.AddIntelligenceLocActivity;
import dorreto.community.wkbno2o.activity.HomeActivity;
import dorreto.community.wkbno2o.activity.SearchIntelligenceLocActivity;
import dorreto.community.wkbno2o.adapter.IntelligenceLockAdapter;
import dorreto.community.wkbno2o.api.InterFaces;
import dorreto.community.wkbno2o.api.OnDialogClickListener;
import dorreto.community.wkbno2o.dialog.InteractiveDialog;
import dorreto.community.wkbno2o.model.LockModel;
import dorreto.community.wkbno2o.utils.ActionUtil;
import dorreto.community.wkbno2o.utils.ParserUtil;
import dorreto.community.wkbno2o.utils.UrlUtil;
import dorreto.community.wkbno2o.utils.VolleyRequest;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.dh.bluelock.object.LEDevice;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IntelligenceLockFragment extends BaseFragmentActivity implements
		View.OnClickListener, CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener {

	private ListView listview;
	private IntelligenceLockAdapter adapter;
	private CanRefreshLayout refresh;
	private LEDevice mLEDevice;
	private String mLEDeviceId;
	private String mPassWord;
	private InteractiveDialog openDoorDialog;
	private LockModel model;
	private ActionUtil actionUtil;
	/**
	 * deletePostion and deleteLockId are set by onDeleteItemClick just before the delete dialog
	 * opens, and are read when it is confirmed.
	 */
	private int deletePostion;
	private String deleteLockId;
	private InteractiveDialog deleteDialog;
	private View rootView;
	private HomeActivity homeActivity;

	@Override
	public int getFragmentLayout() {
		return R.layout.activity_intelligencelocklist;
	}

	@Override
	public void initlayout(View view) {
		rootView = view;
		actionUtil = new ActionUtil();
		view.findViewById(R.id.right_title).setOnClickListener(this);
		refresh = (CanRefreshLayout) view.findViewById(R.id.refresh);
		refresh.setOnRefreshListener(this);
		refresh.setOnLoadMoreListener(this);
		// Load more starts off; doAction enables it only while the server reports more pages than
		// the current one.
		refresh.setLoadMoreEnabled(false);
		refresh.setRefreshEnabled(true);
		refresh.setStyle(1, 1);
		listview = (ListView) view.findViewById(R.id.can_content_view);
		adapter = new IntelligenceLockAdapter(getActivity());
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				List<LockModel> list = adapter.getList();
				// Stored in a field because the reused open-door dialog reads model when OK is
				// pressed, not when the dialog is built.
				model = list.get(position);
				showDialog();
			}
		});
		adapter.setItemClickListener(new InterFaces.onItemClickListener() {

			@Override
			public void onUpdateItemClick(View v, int position) {
				List<LockModel> list = adapter.getList();
				LockModel model = list.get(position);
				// A null device shows the out-of-range toast and no edit screen opens.
				LEDevice leDevice = homeActivity.getLEDevice(model.door_device_id);
				if (leDevice == null) {
					Toast.makeText(getActivity(), "该设备不在蓝牙有效范围内！", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(getActivity(), AddIntelligenceLocActivity.class);
					intent.putExtra("extra_leDevice_obj", leDevice);
					intent.putExtra("model", model);
					startActivity(intent);
				}
			}

			@Override
			public void onDeleteItemClick(View v, int position) {
				// Deleting needs permission code 260; without it, only a message is shown.
				if (!SQApp.isHasPermissons(260)) {
					Toast(getResources().getString(R.string.nopermissions));
					return;
				}
				List<LockModel> list = adapter.getList();
				LockModel model = list.get(position);
				deleteLockId = model.door_id;
				deletePostion = position;
				showDeleteLockDialog();
			}

		});
	}

	/**
	 * 删除门禁设备
	 */
	private void showDeleteLockDialog() {
		// The dialog and its listener are built once. The listener reads deleteLockId and
		// deletePostion at confirm time, so later rows are handled with their own values.
		if (deleteDialog == null) {
			deleteDialog = new InteractiveDialog(getActivity());
			deleteDialog.setTitle("删除门禁");
			deleteDialog.setSummary("确认删除此门禁吗？");
			deleteDialog.setOnDialogClickListener(new OnDialogClickListener() {
				@Override
				public void onOk() {
					deleteLock(deleteLockId,deletePostion);
				}

				@Override
				public void onCancel() {
				}
			});
		}
		if (!deleteDialog.isShowing()) {
			deleteDialog.show();
		}
	}


	private void deleteLock(String door_id, int position) {
		// On success the list reloads from page 1 rather than removing the row locally; on failure
		// the server's message is shown.
		actionUtil.deleteLock(door_id);
		actionUtil.setInterBaseModel(new InterFaces.InterBaseModel() {
			@Override
			public void success() {
				Toast.makeText(getActivity(), "删除成功!", Toast.LENGTH_SHORT).show();
				page = 1;
				doAction(false);
			}

			@Override
			public void faild(String message) {
					Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();
			}	
		});
	}

	private void showDialog() {
		if (openDoorDialog == null) {
			openDoorDialog = new InteractiveDialog(getActivity());
			openDoorDialog.setTitle("打开门禁");
			openDoorDialog.setSummary("确定打开此门禁吗？");
			openDoorDialog.setOnDialogClickListener(new OnDialogClickListener() {
				@Override
				public void onOk() {
					// The device is resolved at confirm time from the currently selected model's
					// door_device_id.
					mLEDevice = homeActivity.getLEDevice(model.door_device_id);
					if (mLEDevice == null) {
						Toast.makeText(getActivity(), "该设备不在蓝牙有效范围内！", Toast.LENGTH_SHORT).show();
					} else	{
						mLEDeviceId = mLEDevice.getDeviceId();
						// The host shows its dialog, and its blueLockPub sends the one-key open
						// with the lock's stored password.
						homeActivity.showDialog();
						mPassWord = model.door_psword;
						homeActivity.blueLockPub.oneKeyOpenDevice(mLEDevice, mLEDevice.getDeviceId(), mPassWord);
					}
				}

				@Override
				public void onCancel() {
				}
			});
		}
		if (!openDoorDialog.isShowing()) {
			openDoorDialog.show();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads from page 1 each time the screen resumes, so changes made in the add or edit
		// screens appear.
		page = 1;
		doAction(false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host is not a HomeActivity; every device lookup and
		// open call goes through this reference.
		homeActivity = (HomeActivity) activity;
	}

	private int page = 1;
	private static final String TAG = "MINEINFOS";
	private void doAction(final boolean isLoadMore){
		// Cancels any earlier list request with the same tag so an older response cannot overwrite
		// a newer page.
		SQApp.getHttpQueue().cancelAll(TAG);
		VolleyRequest stringRequest = new VolleyRequest(Request.Method.POST,UrlUtil.getLockList(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				refresh.refreshComplete();
				refresh.loadMoreComplete();
				List<LockModel> list = ParserUtil.parserGetLockList(response);
				// A null or empty result, even on load more, clears the list and shows the empty
				// page.
				if (list == null || list.size() == 0) {
					adapter.setList(null);
					showNoDatePage(rootView, R.drawable.suo , "您还没有添加门禁！");
				} else {
					hideNoDatePage(rootView);
					LockModel model = list.get(0);
					// totalPage is read from the first item. For example, totalPage 3 with page 1
					// or 2 keeps load more on, and page 3 turns it off.
					int totalPage = model.totalPage;
					if(totalPage > page){
						refresh.setLoadMoreEnabled(true);
					}else{
						refresh.setLoadMoreEnabled(false);
					}
					// Load more appends to the adapter's existing list; otherwise the new page
					// replaces it.
					if(isLoadMore){
						adapter.getList().addAll(list);
					}else{
						adapter.setList(list);
					}
				}
				adapter.notifyDataSetChanged();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				refresh.refreshComplete();
				refresh.loadMoreComplete();
				// Undoes the increment from onLoadMore so the next attempt asks for the same page;
				// a failed page 2 returns page to 1.
				if (isLoadMore) {
					page--;
				}
			}
		}){
		    @Override
		    protected Map<String, String> getParams() throws AuthFailureError {
			   Map<String, String> map = new HashMap<String, String>();
				map.put("Device-Id", SQApp.deviceUuid);
				if(!TextUtils.isEmpty(SQApp.ticket)){
					map.put("ticket", SQApp.ticket);
				}
				map.put("village_id", SQApp.village_id);
				// page is read when the request builds its body, so it carries the value current
				// at send time.
				map.put("page", ""+page);
		       return map;
		    };};
			stringRequest.setTag(TAG);
			SQApp.getHttpQueue().add(stringRequest);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops queued handler messages and pending list requests so no callback runs against this
		// destroyed screen.
		handler.removeCallbacksAndMessages(null);// 删除所有
		SQApp.getHttpQueue().cancelAll(TAG);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.right_title:
				// Adding needs permission code 259.
				if (!SQApp.isHasPermissons(259)) {
					Toast(getResources().getString(R.string.nopermissions));
					return;
				}
				// Stops the host's scan before the search screen opens, then passes the current
				// list to that screen as a Serializable.
				homeActivity.stopScan();
				Intent intent = new Intent(getActivity(),SearchIntelligenceLocActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("list", (Serializable) adapter.getList());
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			default :
				break;
		}
	}

	@Override
	public void onLoadMore() {
		// Advances to the next page before requesting it; the error path rolls it back.
		page++;
		doAction(true);
	}

	@Override
	public void onRefresh() {
		page = 1;
		doAction(false);
	}
}
