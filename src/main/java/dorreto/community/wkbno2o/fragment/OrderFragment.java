/*
 * Shows a paged list of service orders filtered by one of four status tabs and lets the user act
 * on each row. Every list request is a Volley form POST whose body carries device, ticket and
 * client fields plus `page` and `status`; the response either replaces or extends the adapter's
 * list. Row buttons open confirm dialogs that send begin-order, end-order or extra-payment
 * requests for the order id stored in `operationOrderId`, or launch driving directions. The fields
 * `page`, `status`, `desc` and `operationOrderId` are shared between click handlers and request
 * bodies, so they must be set before the matching request is queued.
 */
package dorreto.community.wkbno2o.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.SQApp;
import dorreto.community.wkbno2o.activity.ServiceOrderInfosActivity;
import dorreto.community.wkbno2o.adapter.OrderListAdapter;
import dorreto.community.wkbno2o.api.Api;
import dorreto.community.wkbno2o.api.OnDialogClickListener;
import dorreto.community.wkbno2o.dialog.BuFuDialog;
import dorreto.community.wkbno2o.dialog.InteractiveDialog;
import dorreto.community.wkbno2o.model.AddressModel;
import dorreto.community.wkbno2o.model.BaseModel;
import dorreto.community.wkbno2o.model.OrderListContentModel;
import dorreto.community.wkbno2o.model.OrderListResultModel;
import dorreto.community.wkbno2o.model.OrderModel;
import dorreto.community.wkbno2o.utils.Constant;
import dorreto.community.wkbno2o.utils.UrlUtil;
import dorreto.community.wkbno2o.utils.Utils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.canyinghao.canrefresh.CanRefreshLayout;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

public class OrderFragment extends BaseFragmentActivity implements
		View.OnClickListener, CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener {
	/**
	 * Volley tag for list requests; `doAction` cancels anything still queued under it, so only the
	 * newest list request can deliver a response.
	 */
	private static final String TAG = "GoodsOrderFragment";
	/**
	 * Shared tag for begin and end requests, so a new confirmation cancels a pending one of either
	 * kind.
	 */
	private static final String ORDERTAG = "ORDERTAG";
	private static final String bufuTAG = "bufuTAG";
	private View rootView;
	private CanRefreshLayout refresh;
	private ListView listview;
	private LinearLayout li_nopay;
	private LinearLayout li_nosend;
	private LinearLayout li_sending;
	private LinearLayout li_taked;
	private OrderListAdapter adapter;
	/**
	 * One-based page number sent to the server; `onRefresh` resets it to 1 and `onLoadMore`
	 * increments it.
	 */
	private int page = 1;
	/**
	 * Status filter sent with each list request; the initial "30" matches `li_nopay` being
	 * preselected in `initlayout`.
	 */
	private String status = "30";
	private InteractiveDialog daohangDialog;
	// destination of the navigation dialog, updated on every show
	private double daohangLa;
	private double daohangLon;
	/**
	 * Tab label passed to the detail screen and used in the empty-list message.
	 */
	private String desc = "待服务";
	private InteractiveDialog begDialog;
	private InteractiveDialog endDialog;
	/**
	 * Set by the row callbacks before a dialog opens and read inside `getParams`, so the request
	 * uses whichever row was picked last.
	 */
	private String operationOrderId;
	/**
	 * Read by the response listener rather than captured, so it reflects the most recent
	 * `operationOrder` call.
	 */
	private String caozuoDesc;
	private BuFuDialog buFuDialog;
	@Override
	public int getFragmentLayout() {
		return R.layout.fragment_goodsorder;
	}

	@Override
	public void initlayout(View rootView) {
		this.rootView = rootView;
		refresh = (CanRefreshLayout) rootView.findViewById(R.id.refresh);
		refresh.setOnRefreshListener(this);
		refresh.setOnLoadMoreListener(this);
		// Load-more stays off until a list response reports more pages than the current one.
		refresh.setLoadMoreEnabled(false);
		refresh.setRefreshEnabled(true);
		refresh.setStyle(1, 1);
		listview = (ListView) rootView.findViewById(R.id.can_content_view);
		li_nopay = (LinearLayout) rootView.findViewById(R.id.li_nopay);
		li_nosend = (LinearLayout) rootView.findViewById(R.id.li_nosend);
		li_sending = (LinearLayout) rootView.findViewById(R.id.li_sending);
		li_taked = (LinearLayout) rootView.findViewById(R.id.li_taked);
		li_nopay.setOnClickListener(this);
		li_nosend.setOnClickListener(this);
		li_sending.setOnClickListener(this);
		li_taked.setOnClickListener(this);
		li_nopay.setSelected(true);
		adapter = new OrderListAdapter(getActivity());
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// `position` indexes the adapter's current list, which a refresh replaces.
				OrderModel model = adapter.getList().get(position);
				Intent intent = new Intent(getActivity(),ServiceOrderInfosActivity.class);
				intent.putExtra("order_id", model.getOrder_id());
				intent.putExtra("desc", desc);
				startActivity(intent);
			}
		});
		adapter.setClickGrabList(new Api.onClickGrabList() {

			@Override
			public void garb(int position) {
				OrderModel model = adapter.getList().get(position);

				// Only statuses 30 and 39 lead to an action; any other status is ignored.
				int status = model.getStatus();
				operationOrderId = model.getOrder_id();
				switch (status) {
				case 30:
					//待服务
					beginOrder();
					break;
				case 39:
					//待完结
					endOrder();
					break;
				}
			}

			@Override
			public void daohang(int position) {
				OrderModel order = adapter.getList().get(position);
				AddressModel model = order.getAddress();
				double la = model.getLat();
				double lon = model.getLng();
				// Coordinates are accepted only when both are positive; zero is treated as a
				// failed location lookup.
				if (la > 0.0 && lon > 0.0) {
					if (Utils.isInstallByread("")) {
						showDaohangDialog(la, lon);
					} else {
						Toast.makeText(getActivity(), "请下载安装百度地图！", Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(getActivity(), "位置信息获取失败", Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void bufu(int position) {
				OrderModel model = adapter.getList().get(position);
				operationOrderId = model.getOrder_id();
				showBufuDioalog();
			}
		});
	}

	/**
	 * The dialog and its listener are built once and reused, so later calls only show it again.
	 */
	private void showBufuDioalog() {
		if (buFuDialog == null) {
			buFuDialog = new BuFuDialog(getActivity());
			buFuDialog.setOnDialogClickListener(new Api.OnBuFuDialogClickListener() {
				
				@Override
				public void onOk(String s) {
					bufuAction(s);
				}
				
				@Override
				public void onCancel() {
					
				}
			});
		}
		
		if (!buFuDialog.isShowing()) {
			buFuDialog.show();
		}
	}
	/**
	 * `jine` is the amount entered in the dialog, sent as `tips` together with `operationOrderId`.
	 */
	private void bufuAction(final String jine){
		showProgressDialog("正在补付...", true);
		SQApp.getHttpQueue().cancelAll(bufuTAG);
		StringRequest request = new StringRequest(Request.Method.POST,
				UrlUtil.bufu(), new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						 // Parsing can yield null, in which case only the progress dialog is
						 // hidden.
						 BaseModel m = SQApp.gson.fromJson(response, BaseModel.class);
						hideProgressDialog();
						// Success requires both error code 0 and the exact message "success"; any
						// other message is shown as a toast.
						if (m != null && m.getErrorCode() == 0
								&& m.getErrorMsg().equals("success")) {
							Toast.makeText(getActivity(), "订单补付成功！",
									Toast.LENGTH_SHORT).show();
						} else if (m != null) {
							Toast.makeText(getActivity(), m.getErrorMsg(),
									Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						hideProgressDialog();
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				// Same common fields as the other requests; `ticket` is added only when non-empty.
				map.put("Device-Id", SQApp.deviceUuid);
				if (!TextUtils.isEmpty(SQApp.ticket)) {
					map.put("ticket", SQApp.ticket);
				}
				map.put("client", Constant.CLIENT);
				map.put("app_type", Constant.APP_TYPE);
				map.put("order_id", operationOrderId);
				map.put("tips", jine);

				return map;
			};

		};
		request.setTag(bufuTAG);
		SQApp.getHttpQueue().add(request);
	}
	private void endOrder() {
		if (endDialog == null) {
			endDialog = new InteractiveDialog(getActivity());
			endDialog.setTitle("订单结束");
			endDialog.setSummary("确定现在结束订单吗？");
			endDialog.setOnDialogClickListener(new OnDialogClickListener() {

				@Override
				public void onOk() {
					operationOrder(2);
				}

				@Override
				public void onCancel() {
					
				}
			});
		}

		if (!endDialog.isShowing()) {
			endDialog.show();
		}

	}

	/**
	 * `type` 1 begins the order; any other value ends it and also picks the end URL below.
	 */
	private void operationOrder(final int type) {
		if (type == 1) {
			//开始
			caozuoDesc = "开始";
		}else {
			caozuoDesc = "结束";
		}
		showProgressDialog("正在"+caozuoDesc+"...", true);
		SQApp.getHttpQueue().cancelAll(ORDERTAG);
		StringRequest request = new StringRequest(Request.Method.POST,
				type == 1 ? UrlUtil.begOrder() : UrlUtil.endOrder(),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						BaseModel m = SQApp.gson.fromJson(response, BaseModel.class);
						hideProgressDialog();
						if (m != null && m.getErrorCode() == 0
								&& m.getErrorMsg().equals("success")) {
							Toast.makeText(getActivity(), "订单已"+caozuoDesc,
									Toast.LENGTH_SHORT).show();
							// After a start, clicking the second tab switches the list to status
							// "39"; if that tab is already selected, `onClick` does nothing and
							// the list is not reloaded.
							if (caozuoDesc.equals("开始")) {
								li_nosend.performClick();
							} else {
								refresh.autoRefresh();
							}
						} else {
							// On a server-side failure the message is shown and the list is
							// reloaded anyway.
							if (m != null) {
								Toast.makeText(getActivity(), m.getErrorMsg(),
										Toast.LENGTH_SHORT).show();
							}
							refresh.autoRefresh();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						hideProgressDialog();
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("Device-Id", SQApp.deviceUuid);
				if (!TextUtils.isEmpty(SQApp.ticket)) {
					map.put("ticket", SQApp.ticket);
				}
				map.put("client", Constant.CLIENT);
				map.put("app_type", Constant.APP_TYPE);
				map.put("order_id", operationOrderId);

				return map;
			};

		};
		request.setTag(ORDERTAG);
		SQApp.getHttpQueue().add(request);
	}

	private void beginOrder() {
		if (begDialog == null) {
			begDialog = new InteractiveDialog(getActivity());
			begDialog.setTitle("订单开始");
			begDialog.setSummary("确定现在开始吗？");
			begDialog.setOnDialogClickListener(new OnDialogClickListener() {

				@Override
				public void onOk() {
					operationOrder(1);
				}

				@Override
				public void onCancel() {

				}
			});
		}

		if (!begDialog.isShowing()) {
			begDialog.show();
		}

	}
	
	/**
	 * The coordinates go into fields because the dialog listener is created on the first call
	 * only; reading the fields in `onOk` makes later rows navigate to their own destination.
	 */
	private void showDaohangDialog(final double la , final double lon){
		daohangLa = la;
		daohangLon = lon;
		if (daohangDialog == null) {
			daohangDialog = new InteractiveDialog(getActivity());
			daohangDialog.setTitle("路线导航");
			daohangDialog.setSummary("确定去导航吗？");
			daohangDialog.setOnDialogClickListener(new OnDialogClickListener() {
				
				@Override
				public void onOk() {
					// `Intent.getIntent` parses the `intent:` URI; on a `URISyntaxException` the
					// stack trace is printed and `i` remains null.
					Intent i = null;
					try {
						i = Intent
								.getIntent("intent://map/direction?origin="
										+ "latlng:" + SQApp.Lat
										+ ","
										+ SQApp.Lng + "|name:当前位置"
										+ "&destination=latlng:" + daohangLa
										+ "," + daohangLon
										+ "|name:"+getResources().getString(R.string.app_name2)+"&mode=driving?" + "ion" + "="
										+ SQApp.CityName
										+ "&referer="
										+ "Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
					startActivity(i);
				}
				
				@Override
				public void onCancel() {
					
				}
			});
		}
		
		if (!daohangDialog.isShowing()) {
			daohangDialog.show();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh.autoRefresh();
	}

	/**
	 * `isLoadMore` chooses between appending to the list and replacing it; `page` and `status` are
	 * read when Volley builds the body.
	 */
	private void doAction(final boolean isLoadMore) {
		SQApp.getHttpQueue().cancelAll(TAG);
		StringRequest request = new StringRequest(Request.Method.POST,UrlUtil.goodsServiceList(), new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// Both indicators are finished regardless of which gesture started the request.
				refresh.refreshComplete();
				refresh.loadMoreComplete();
				OrderListContentModel m = SQApp.gson.fromJson(response, OrderListContentModel.class);
				if (m != null && m.getErrorCode() == 0 && m.getErrorMsg().equals("success")) {
					OrderListResultModel order = m.getResult();
					if (order != null) {
						int p = order.getPage();
						// Example: if the result's page is 3 and the current page is 1, load-more
						// is enabled; once `page` reaches 3 it is disabled.
						if (p > page) {
							refresh.setLoadMoreEnabled(true);
						} else {
							refresh.setLoadMoreEnabled(false);
						}
						// An empty or missing order list shows the placeholder and leaves the
						// adapter's contents untouched.
						if (order.getOrder() == null || order.getOrder().size() == 0) {
							showNoDatePage(rootView, R.drawable.nodingdan, "没有"+desc+"的订单!");
						} else {
							// Load-more appends the next page, while a refresh replaces the whole
							// list.
							if (isLoadMore) {
								adapter.getList().addAll(order.getOrder());
							} else {
								adapter.setList(order.getOrder());
							}
							adapter.notifyDataSetChanged();
							hideNoDatePage(rootView);
						}

					} else {
						showNoDatePage(rootView, R.drawable.nodingdan, "没有"+desc+"的订单!");
					}

				} else if (m != null) {
					Toast.makeText(getActivity(), m.getErrorMsg(), Toast.LENGTH_SHORT).show();
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				
				refresh.refreshComplete();
				refresh.loadMoreComplete();
			}
		}) {
			
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("Device-Id", SQApp.deviceUuid);
				if (!TextUtils.isEmpty(SQApp.ticket)) {
					map.put("ticket", SQApp.ticket);
				}
				map.put("client", Constant.CLIENT);
				map.put("app_type", Constant.APP_TYPE);
				// Sent as a decimal string, e.g. "2" after one load-more.
				map.put("page", "" + page);
				// The status is omitted when it is empty.
				if (!TextUtils.isEmpty(status)) {
					map.put("status", status);
				}

				return map;
			};

		};
		request.setTag(TAG);
		SQApp.getHttpQueue().add(request);
	}
	
	@Override
	public void onClick(View view) {
		// Each tab selects itself, deselects the other three, sets `status` and `desc`, then
		// reloads; clicking the tab that is already selected does nothing.
		switch (view.getId()) {
		case R.id.li_nopay:
			if (!li_nopay.isSelected()) {
				li_nopay.setSelected(true);
				li_nosend.setSelected(false);
				li_sending.setSelected(false);
				li_taked.setSelected(false);
				status = "30";
				desc = "未支付";
				refresh.autoRefresh();
			}
			break;
		case R.id.li_nosend:
			if (!li_nosend.isSelected()) {
				li_nopay.setSelected(false);
				li_nosend.setSelected(true);
				li_sending.setSelected(false);
				li_taked.setSelected(false);
				status = "39";
				desc = "待完成";
				refresh.autoRefresh();
			}
			break;
		case R.id.li_sending:
			if (!li_sending.isSelected()) {
				li_nopay.setSelected(false);
				li_nosend.setSelected(false);
				li_sending.setSelected(true);
				li_taked.setSelected(false);
				status = "40";
				desc = "待验收";
				refresh.autoRefresh();
			}
			break;
		case R.id.li_taked:
			if (!li_taked.isSelected()) {
				li_nopay.setSelected(false);
				li_nosend.setSelected(false);
				li_sending.setSelected(false);
				li_taked.setSelected(true);
				status = "50";
				desc = "已完成";
				refresh.autoRefresh();
			}
			break;
		}
	}

	@Override
	public void onLoadMore() {
		// Incremented before the request so that `getParams` sends the next page, e.g. from 1 to 2
		// after a refresh.
		page++;
		doAction(true);
	}

	@Override
	public void onRefresh() {
		// A refresh always restarts from page 1, and the response then replaces the list.
		page = 1;
		doAction(false);
	}

}
