/*
 * Downloads an update package on the service's worker thread and reports progress by broadcast.
 * onHandleIntent reads the name, loadUrl and isFromSetUp extras, prepares the target through
 * FileUtil, then streams the URL into FileUtil.updateFile via downloadUpdateFile. Broadcasts go to
 * the setup-screen action when isFromSetUp is true and to the main-screen action otherwise. A
 * failure deletes the partial file and sends data -1. The shared flag SQApp.isStopUpdateThread
 * ends the copy loop between reads.
 */
package dorreto.community.wkbno2o.service;

import android.app.IntentService;
import android.content.Intent;

import dorreto.community.wkbno2o.SQApp;
import dorreto.community.wkbno2o.utils.Constant;
import dorreto.community.wkbno2o.utils.FileUtil;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateIntentService extends IntentService{

	private String app_name;//apk名称
	private String app_url;//apk下载地址
	private boolean isFromSetUp=false;//是否设置界面调用
	/**
	 * Milliseconds, applied to both the connect and the read timeout.
	 */
	private static final int TIMEOUT=10 * 1000;
	
	public UpdateIntentService() {
		super("UpdateIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		app_name=intent.getStringExtra("name");
		app_url=intent.getStringExtra("loadUrl");
		isFromSetUp=intent.getBooleanExtra("isFromSetUp", false);
		FileUtil.createFile(app_name);
		try {
			downloadUpdateFile(app_url,FileUtil.updateFile.toString());
		} catch (Exception e) {
			e.printStackTrace();
			// 下载失败：删掉不完整的文件，通知界面（data为-1）
			FileUtil.updateFile.delete();
			sendBroadcast(new Intent(isFromSetUp ? Constant.APP_UPDATE_SETUP_ACTIVITY
					: Constant.APP_UPDATE_MAIN_ACTIVITY).putExtra("data", -1));
		}
	}

	/***
	 * 下载文件
	 * @param down_url 下载地址
	 * @param file apk文件
	 * @return 已下载的字节数
	 * @throws Exception
	 */
	public long downloadUpdateFile(String down_url, String file) throws Exception
	{
		int down_step = 1;// 提示step
		int totalSize = 0;// 文件总大小
		int downloadCount = 0;// 已下载部分大小
		int updateCount = 0;// 已通知部分大小

		URL url = new URL(down_url);
		HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
		httpURLConnection.setConnectTimeout(TIMEOUT);
		httpURLConnection.setReadTimeout(TIMEOUT);
		// 取得inputStream，并进行读取
		httpURLConnection.setRequestProperty("Accept-Encoding", "identity");
		// -1 when the server sends no length; percentage steps are then skipped and completion is
		// reported after the loop.
		totalSize = httpURLConnection.getContentLength();
		InputStream inputStream = httpURLConnection.getInputStream();
		OutputStream outputStream = new FileOutputStream(file, false);// 文件存在则覆盖掉

		byte[] buffer = new byte[1024];
		int readsize = 0;
		while ((readsize = inputStream.read(buffer)) != -1)
		{
			// Checked after each read, so a stop keeps the bytes written so far and returns
			// normally, with no failure broadcast.
			if (SQApp.isStopUpdateThread)
			{// 首先检查是否需要中断
				break;
			}
			outputStream.write(buffer, 0, readsize);
			downloadCount += readsize;// 时时获取下载到的大小
			// Reports on the first chunk, then whenever the real percentage reaches updateCount +
			// 1, raising data by one each time. With totalSize 10240 and 1024-byte reads, the real
			// percentage goes 10, 20, 30, while data goes 1, 2, 3.
			if (updateCount == 0
					|| (totalSize > 0 && (downloadCount * 100L / totalSize - down_step) >= updateCount))
			{
				updateCount += down_step;
				// 不断通知更新
				Intent localIntent;
				if(isFromSetUp){//设置界面调用
					localIntent = new Intent(Constant.APP_UPDATE_SETUP_ACTIVITY);
				}else{//主界面调用
					localIntent = new Intent(Constant.APP_UPDATE_MAIN_ACTIVITY);
				}
				localIntent.putExtra("data", updateCount);
				localIntent.putExtra("downloadCount", downloadCount);
				localIntent.putExtra("totalSize", totalSize);
				sendBroadcast(localIntent);

			}
		}
		// With an unknown size only the first chunk was reported, so completion is sent as 100,
		// with totalSize set to the bytes received.
		if (totalSize <= 0 && !SQApp.isStopUpdateThread)
		{// 大小未知时，下载完再通知100
			sendBroadcast(new Intent(isFromSetUp ? Constant.APP_UPDATE_SETUP_ACTIVITY
					: Constant.APP_UPDATE_MAIN_ACTIVITY).putExtra("data", 100)
					.putExtra("downloadCount", downloadCount).putExtra("totalSize", downloadCount));
		}

		if (httpURLConnection != null)
		{
			httpURLConnection.disconnect();
		}
		inputStream.close();
		outputStream.close();
		return downloadCount;
	}

}
