/*
 * Lists nearby Bluetooth door locks and opens one through the BlueLockPub SDK, with this activity
 * as the SDK's callback. onCreate creates the SDK instance and checks the phone's Bluetooth
 * adapter. If Bluetooth is off, it turns it on and waits for the on-state broadcast before
 * scanning; if it is already on, it scans at once. Scan results fill LEDeviceList, with one entry
 * per device id. Handler message 3 opens the lock stored in mLEDevice with its id and password.
 * The callback is attached in onResume and detached in onPause, so SDK results only arrive while
 * the screen is in front.
 */
package dorreto.community.wkbno2o.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import dorreto.community.wkbno2o.R;

import com.dh.bluelock.callback.BlueLockPubCallBack;
import com.dh.bluelock.object.LEDevice;
import com.dh.bluelock.pub.BlueLockPub;

import java.util.ArrayList;
import java.util.List;

/**
 * 智慧门禁（蓝牙门禁）
 */
public class IntelligenceLockListActivity extends BaseActivityForSwipeBack implements  View.OnClickListener,BlueLockPubCallBack {
	private int page = 1;
	/**
	 * True only when this activity turned Bluetooth on and registered mBroadcastReceiver.
	 * onDestroy unregisters only in that case, because unregistering a receiver that was never
	 * registered throws IllegalArgumentException.
	 */
	private boolean isOpenBlueTooth = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intelligencelocklist);
		findViewById(R.id.top_backs).setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText("智慧门禁");
		// The SDK is created before the adapter check, so even the no-hardware path leaves a
		// non-null blueLockPub for onDestroy to stop.
		blueLockPub = BlueLockPub.bleLockInit(IntelligenceLockListActivity.this);
		blueLockPub.setResultCallBack(this);
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		TextView right_title = ((TextView) findViewById(R.id.right_title));
		right_title.setOnClickListener(this);
		right_title.setText("添加设备");
		// A null default adapter means the device has no Bluetooth support. The early return skips
		// scanning and the receiver, and isOpenBlueTooth stays false.
		if (mBluetoothAdapter == null) {
			Toast("本机没有找到蓝牙硬件或驱动！");
			finish();
			return;
		}

		if (!mBluetoothAdapter.isEnabled()) {
			// enable() only starts switching the adapter on and returns before it is ready.
			// Scanning therefore waits for the STATE_ON broadcast handled in mBroadcastReceiver.
			mBluetoothAdapter.enable();
			isOpenBlueTooth = true;
			registerBoradcastReceiver();
		} else {
			blueLockPub.scanDevice(6000);
			Toast("正在扫描蓝牙门禁！");
		}
	}

	//注册蓝牙的广播接收事件
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		this.registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only STATE_ON does real work. It starts the same scan that onCreate runs directly
			// when Bluetooth is already enabled; the other states are only logged.
			if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
				int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
				switch (blueState) {
					case BluetoothAdapter.STATE_TURNING_ON:
						Log.d("aaa", "STATE_TURNING_ON 手机蓝牙正在开启");
						break;
					case BluetoothAdapter.STATE_ON:
						Log.d("aaa", "STATE_ON 手机蓝牙开启");
						Toast("手机蓝牙开启,正在扫描蓝牙门禁！");
						blueLockPub.scanDevice(6000);
						break;
					case BluetoothAdapter.STATE_TURNING_OFF:
						Log.d("aaa", "STATE_TURNING_OFF 手机蓝牙正在关闭");
						break;
					case BluetoothAdapter.STATE_OFF:
						Log.d("aaa", "STATE_OFF 手机蓝牙关闭");
						break;
				}
			}
		}
	};

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 3:
					// The open request is sent only when the SDK and all three target fields are
					// set; otherwise message 3 is dropped silently. After onDestroy, blueLockPub
					// is null, so a late message does nothing.
					if (blueLockPub != null && mLEDevice != null && mLEDeviceId != null && mPassWord != null) {
						blueLockPub.openDevice(mLEDevice, mLEDeviceId, mPassWord);
					}
					break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (isOpenBlueTooth) {
			this.unregisterReceiver(mBroadcastReceiver);
		}
		if (blueLockPub != null) {
			blueLockPub.stopScanDevice();
		}
		// Clearing the reference makes the null checks in the handler, onResume and onPause skip
		// the SDK once the screen is destroyed.
		blueLockPub = null;
	}

	private void doAction() {
	}

	@Override
	public void onResume() {
		super.onResume();
		if (blueLockPub != null) {
			// onCreate already attached the callback, so this repeats it on first start. After a
			// pause, it reattaches the callback that onPause removed.
			blueLockPub.setResultCallBack(this);
		}
		page = 1;
		doAction();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (blueLockPub != null) {
			blueLockPub.removeResultCallBack(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.top_backs:
				finish();
				break;
		}
	}



	/**
	 * Description:通过设备id查找LEDevice实例 <br>
	 */
	private LEDevice getLEDevice(String deviceId) {
		// Linear search over the scanned devices. It returns null for an empty list or when no id
		// matches. Matching here is case-sensitive, unlike the case-insensitive duplicate check in
		// scanDeviceCallBack. A null deviceId throws NullPointerException once the list has
		// entries.
		if (LEDeviceList == null || LEDeviceList.size() == 0) {
			return null;
		}
		int size = LEDeviceList.size();
		for (int i = 0; i < size; i++) {
			LEDevice leDevice = LEDeviceList.get(i);
			if (deviceId.equals(leDevice.getDeviceId())) {
				return leDevice;
			}
		}
		return null;
	}


	/**
	 * The lock that handler message 3 opens, with its id and password; all four must be non-null
	 * for the open call.
	 */
	private BlueLockPub blueLockPub;
	private LEDevice mLEDevice;
	private String mLEDeviceId;
	private String mPassWord;

	@Override
	public void onBleInit(int ac) {

	}

	/**
	 * 已扫描到的设备
	 */
	private List<LEDevice> LEDeviceList = new ArrayList<LEDevice>();

	@Override
	public void scanDeviceCallBack(LEDevice ledevice, int ac, int rssi) {
		// Only devices whose type string is "05" are collected; reports of any other type are
		// ignored.
		String deviceType = ledevice.getDeviceType();
		//根据设备标识判断是那种设备
		if (deviceType.equals("05")) {
			boolean isContainDevice = false;
			// Ids are compared ignoring case, so "AB12" and "ab12" count as one device. The first
			// report is kept, and later reports of the same device, with a new rssi, are dropped.
			if (LEDeviceList != null && LEDeviceList.size() != 0) {
				for (LEDevice myDevice : LEDeviceList) {
					if (myDevice.getDeviceId().equalsIgnoreCase(ledevice.getDeviceId())) {
						isContainDevice = true;
						break;
					}
				}
			}
			//已经存在，不需要添加到集合
			if (isContainDevice) {
				return;
			}
			LEDeviceList.add(ledevice);
		}
	}

	/**
	 * Nothing happens when a scan ends; the collected list stays as it is.
	 */
	@Override
	public void scanDeviceEndCallBack(int ac) {

	}

	@Override
	public void connectDeviceCallBack(int result, int accessid) {

	}

	@Override
	public void disconnectDeviceCallBack(int result, int accessid) {

	}

	@Override
	public void connectingDeviceCallBack(int accessid) {

	}

	@Override
	public void servicefoundCallBack(int result, int accessid) {

	}

	@Override
	public void readVerInfoCallBack(int result, String hardVer, String softVer, int accessid) {

	}

	@Override
	public void readDeviceInfoCallBack(int result, String deviceid, int accessid) {

	}

	@Override
	public void readDeviceConfigCallBack(int accessid, int openTime, int delay, int volume, int language) {

	}

	@Override
	public void readDeviceConfigCallBack(int accessid, int openTime, int delay, int distance, int volume, int valtage) {

	}

	@Override
	public void setDeviceConfigCallBack(int ac) {

	}

	@Override
	public void modifyDevicePasswordCallBack(int ac) {

	}

	@Override
	public void modifyDeviceNamCallBack(int ac) {

	}

	@Override
	public void readInputStatusCallBack(int openstatus, int closestatus) {

	}

	@Override
	public void openCloseDeviceCallBack(int result, int opentype, String... time) {
		// A result of 0 is treated as a successful unlock; any other value shows the retry
		// message.
		if (result == 0) {
			Toast("开锁成功!");
		} else {
			Toast("开锁失败，请重试!");
		}
	}

	/**
	 * This and the remaining BlueLockPubCallBack methods are required by the interface and ignore
	 * their results.
	 */
	@Override
	public void resetDeviceCallBack(int ac) {
	}

	@Override
	public void registeDeviceCallBack(int result) {

	}

	@Override
	public void readPaswdAndCardKeyCallBack(int accessId, int pwdIndex, int pwdStatus, String startTime, int commandtype) {

	}

	@Override
	public void addPaswdAndCardKeyCallBack(int ac) {

	}

	@Override
	public void deletePaswdAndCardKeyCallBack(int ac) {

	}

	@Override
	public void readClockCallBack(int ac, int year, int month, int day, int hour, int minute, int sec) {

	}


	@Override
	public void setClockCallBack(int ac) {

	}

	@Override
	public void configWifiCallBack(int ac) {

	}

	@Override
	public void configServerCallBack(int ac) {

	}

	@Override
	public void configWifiHeartBeatCallBack(int ac) {

	}

	@Override
	public void flashAddKeyCallBack(int ac) {

	}

	@Override
	public void flashReadKeyWithIndexCallBack(int ac) {

	}

	@Override
	public void flashDeleteKeyCallBack(int ac) {

	}

	@Override
	public void setDefaultDeviceCallBack(int ac) {

	}

	@Override
	public void confDeviceIdAndUnitCallBack(int ac) {

	}

	@Override
	public void readDeviceUnitCallBack(int ac, String deviceid, String unitid) {

	}

	@Override
	public void readCommunityUnitCallBack(int arg0, int arg1, int arg2, List arg3) {

	}

	@Override
	public void confCommunityUnitCallBack(int ac) {

	}

	@Override
	public void delCommunityUnitCallBack(int arg0) {

	}

	@Override
	public void readLockRecordCallBack(int arg0, int cardSize, int pwdSize, List arg3) {

	}

	@Override
	public void delLockRecordCallBack(int ac) {

	}

	@Override
	public void readGPRSAPNCallBack(int ac, String apn) {

	}

	@Override
	public void setGPRSAPNCallBack(int ac) {

	}
}
