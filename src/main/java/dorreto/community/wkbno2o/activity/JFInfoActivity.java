/*
 * Shows the details of one payment record, identified by the "id" extra, which is sent to the
 * server as cashier_id. doAction posts the device id, the optional ticket, the village id and
 * cashier_id as form parameters. On a successful reply it fills the two amount fields and hands
 * the order list to JFAdapter; on an error reply it shows the server's message. When the last row
 * becomes visible, isLoading is false and isHaveNextPage is true, scrolling bumps page and
 * schedules doAction through handler message 2.
 */
package dorreto.community.wkbno2o.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.SQApp;
import dorreto.community.wkbno2o.adapter.JFAdapter;
import dorreto.community.wkbno2o.model.JFInfoContentModel;
import dorreto.community.wkbno2o.utils.ParserUtil;
import dorreto.community.wkbno2o.utils.UrlUtil;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 缴费记录详情
 */
public class JFInfoActivity extends BaseActivityForSwipeBack implements View.OnClickListener {
	private static final String TAG = "JFInfoActivity";
	private ListView mlist;
	private JFAdapter adapter;
	private String cashier_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jfinfo);
		((TextView) findViewById(R.id.title)).setText("缴费详情");
		findViewById(R.id.top_backs).setOnClickListener(this);
		cashier_id = getIntent().getStringExtra("id");
		mlist = (ListView) findViewById(R.id.mlist);
		adapter = new JFAdapter(this);
		mlist.setAdapter(adapter);
		mlist.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// onScroll fires many times while the last row is visible. The isLoading flag
				// keeps repeated calls from queuing more than one load.
				if (view.getLastVisiblePosition() == view.getCount() - 1) {//滑动列表底部  加载下一页数据
					if (!isLoading && isHaveNextPage) {
						isLoading = true;
						showProgressDialog("加载中...", true);
						page++;
						// The load runs 500 milliseconds later, on the handler's thread, rather
						// than inside the scroll callback.
						handler.sendEmptyMessageDelayed(2, 500);
					}
				}
			}
		});
		doAction();
	}

	boolean isLoading = false;
	boolean isHaveNextPage = false;
	boolean isFirstLoad = false;
	private int page = 1;

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 2://加载下一页
					doAction();
					break;
				case 4:
					doAction();
					break;
			}
		}
	};

	private void doAction() {
		// Cancelling by TAG drops any earlier request from this screen, so Volley delivers only
		// the newest response to the listener.
		SQApp.getHttpQueue().cancelAll(TAG);
		StringRequest sq = new StringRequest(Request.Method.POST, UrlUtil.jfxq(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				hideProgressDialog();
				JFInfoContentModel contentModel = ParserUtil.parserModel(response, JFInfoContentModel.class);
				// Success needs both errorCode 0 and errorMsg exactly "success". A null model,
				// meaning the parse failed, leaves the screen unchanged with no message.
				if (contentModel != null && contentModel.getErrorCode() == 0 && contentModel.getErrorMsg().equals("success")) {
					((TextView) findViewById(R.id.rmoney)).setText("¥" + contentModel.getResult().getMoney());
					((TextView) findViewById(R.id.money)).setText("¥" + contentModel.getResult().getReal_money());
					adapter.setList(contentModel.getResult().getOrder_list());
					adapter.notifyDataSetChanged();
				} else if (contentModel != null) {
					Toast(contentModel.getErrorMsg());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network failures only dismiss the progress dialog; no message is shown and the
				// list keeps its old contents.
				hideProgressDialog();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// For a POST StringRequest, Volley sends these as form-encoded body fields. The
				// ticket is left out when empty; the other three are always added.
				Map<String, String> parmsMap = new HashMap<String, String>();
				parmsMap.put("Device-Id", SQApp.deviceUuid);
				if (!TextUtils.isEmpty(SQApp.ticket)) {
					parmsMap.put("ticket", SQApp.ticket);
				}
				parmsMap.put("village_id", SQApp.village_id);
				parmsMap.put("cashier_id", cashier_id);
				return parmsMap;
			}
		};
		sq.setTag(TAG);
		SQApp.getHttpQueue().add(sq);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.top_backs:
				finish();
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending delayed message 2, so doAction cannot start a request after the screen
		// is gone.
		handler.removeCallbacksAndMessages(null);
	}
}
