/*
 * Shows an update prompt that lists release notes and the version name. When the user confirms,
 * the notes list is swapped for a download progress area that the caller fills in. The caller
 * registers an Api.OnAlterListener: the positive button calls its positive() once, and the
 * negative button dismisses the dialog and calls nagative(). Progress arrives through
 * setProgressBar, which relies on views looked up in onCreate, and the dialog closes itself at 100
 * percent.
 */
package dorreto.community.wkbno2o.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.TrafficStats;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.adapter.UpdateAdapter;
import dorreto.community.wkbno2o.api.Api;

public class UpDateDialog extends Dialog {
	private Context _context;
	private ListView listview;
	private String title;
	private String titlecontent;
	private String versionName;
	private Button btn_positive, btn_nagative;
	private Api.OnAlterListener AlterListener;
	/**
	 * 布局
	 */
	private LinearLayout li_pro;
	private ProgressBar mProgressBar;
	private TextView jindu, jindu2;
	/**
	 * 是否加载
	 */
	private boolean isLoading = false;
	/**
	 * 下载速度需要
	 */
	private long lastTotalRxBytes = 0;
	/**
	 * Together with lastTotalRxBytes, this holds the previous sample for showNetSpeed, which
	 * overwrites both on each call.
	 */
	private long lastTimeStamp = 0;

	/**
	 * Leaves titlecontent null, so onCreate only sets the layout and wires no views or buttons.
	 */
	public UpDateDialog(Context context) {
		super(context);
		_context = context;
	}

	public UpDateDialog(Context context, String titlecontent,
			String versionName, int theme) {
		super(context, theme);
		this.titlecontent = titlecontent;
		this.versionName = versionName;
		_context = context;
	}

	public UpDateDialog(Context context, String titlecontent, String title,
			String versionName, int theme) {
		super(context, theme);
		this.titlecontent = titlecontent;
		this.versionName = versionName;

		this.title = title;
		_context = context;
	}

	/**
	 * 
	 * @param count
	 *            下载百分比
	 * @param downloadCount
	 *            下载大小
	 * @param totalSize
	 *            :服务器文件大小
	 */
	public void setProgressBar(int count, int downloadCount, int totalSize) {
		// mProgressBar and both labels are assigned only in onCreate when titlecontent is set, so
		// this must run after the dialog is created. For example, count 45, downloadCount 900 and
		// totalSize 2000 show "900/2000kb" and "45%".
		mProgressBar.setProgress(count);
		jindu.setText(downloadCount + "/" + totalSize + "kb");
		jindu2.setText(count + "%");
		// Only a count of exactly 100 closes the dialog.
		if (count == 100) {
			dismiss();
		}
	
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_update_dialog);
		// Without notes text the layout is shown bare: no views are looked up, the buttons get no
		// listeners, and setProgressBar cannot be used.
		if (titlecontent != null) {
			TextView tv_title = (TextView) findViewById(R.id.title);
			TextView versions = (TextView) findViewById(R.id.versionname);
			versions.setText(versionName);
			li_pro = (LinearLayout) findViewById(R.id.li_pro);
			mProgressBar = (ProgressBar) findViewById(R.id.myProgressBar);
			jindu = (TextView) findViewById(R.id.jindu);
			jindu2 = (TextView) findViewById(R.id.jindu2);
			listview = (ListView) findViewById(R.id.listview);
			UpdateAdapter adapter = new UpdateAdapter(
					_context.getApplicationContext());
			// Each "<br />\r\n" separator starts a new row, so "Fix A<br />\r\nFix B" gives two
			// rows, and text without the separator gives one row.
			String[] lists = titlecontent.split("<br />\r\n");
			adapter.setList(lists);
			listview.setAdapter(adapter);
			listview.setSelector(new ColorDrawable(Color.TRANSPARENT));// 过度色
			// A null or empty title keeps the layout's default title text.
			if (title != null && !title.equals("")) {
				tv_title.setText(title);
			}

			btn_positive = (Button) findViewById(R.id.btn_positive);
			btn_positive.setText(getContext().getResources().getString(
					R.string.action_positive));
			btn_positive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// isLoading latches on the first tap, so positive() fires at most once and
					// later taps only show the wait toast.
					if (!isLoading) {
						isLoading = true;
						// Hides the notes and reveals the progress area that setProgressBar fills.
						listview.setVisibility(View.GONE);
						li_pro.setVisibility(View.VISIBLE);
						if (AlterListener != null) {
							AlterListener.positive();
						}
					} else {
						Toast.makeText(_context, "正在下载，请稍后...",
								Toast.LENGTH_SHORT).show();
					}
				}
			});

			btn_nagative = (Button) findViewById(R.id.btn_nagative);
			btn_nagative.setText(getContext().getResources().getString(
					R.string.action_negative));
			btn_nagative.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismisses before notifying, so the listener runs with the dialog already
					// closing.
					dismiss();
					if (AlterListener != null) {
						AlterListener.nagative();
					}
				}
			});
			// Taps outside the dialog are ignored; the negative button or reaching 100 percent
			// closes it.
			setCanceledOnTouchOutside(false);
		}
	}

	public void setAlterListener(Api.OnAlterListener alterListener) {
		AlterListener = alterListener;
	}

	public Api.OnAlterListener getAlterListener() {
		return AlterListener;
	}

	/**
	 * 获取总接收流量(KB)
	 */
	@SuppressWarnings("unused")
	private long getTotalRxBytes() {
		// Returns 0 when per-app traffic stats are unsupported; otherwise returns the device-wide
		// received byte count divided by 1024, so 2048000 bytes gives 2000.
		return TrafficStats
				.getUidRxBytes(_context.getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0
				: (TrafficStats.getTotalRxBytes() / 1024);// 转为KB
	}

	@SuppressWarnings("unused")
	private long showNetSpeed() {
		long nowTotalRxBytes = getTotalRxBytes();
		long nowTimeStamp = System.currentTimeMillis();
		// KB received since the previous sample, times 1000, divided by elapsed milliseconds gives
		// KB per second; for example, 500 KB over 2000 ms yields 250.
		long speed = ((nowTotalRxBytes - lastTotalRxBytes) * 1000 / (nowTimeStamp - lastTimeStamp));// 毫秒转换
		// Stores this sample so the next call measures from here.
		lastTimeStamp = nowTimeStamp;
		lastTotalRxBytes = nowTotalRxBytes;
		return speed;
	}
}
