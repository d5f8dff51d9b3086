/*
 * Home screen that shows three fragment pages in a ViewPager with a matching bottom tab bar, and
 * also receives all callbacks from the Bluetooth lock library. The first time the third tab is
 * selected, the lock library is set up: Bluetooth is switched on if needed and a scan starts. Each
 * scanned device of type "05" is added to a list, with duplicate ids skipped, and getLEDevice
 * searches that list. One broadcast receiver handles both update-download progress, which drives
 * the update dialog and opens the installer, and Bluetooth state changes, which start a scan. The
 * lock callback is attached in onResume and removed in onPause.
 */
package dorreto.community.wkbno2o.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import dorreto.community.wkbno2o.AppManager;
import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.SQApp;
import dorreto.community.wkbno2o.adapter.MainPagerAdapter;
import dorreto.community.wkbno2o.api.Api;
import dorreto.community.wkbno2o.dialog.UpDateDialog;
import dorreto.community.wkbno2o.fragment.IntelligenceLockFragment;
import dorreto.community.wkbno2o.fragment.SYTFragment;
import dorreto.community.wkbno2o.fragment.ShouYeFragment;
import dorreto.community.wkbno2o.service.UpdateIntentService;
import dorreto.community.wkbno2o.store.UserStore;
import dorreto.community.wkbno2o.utils.Constant;
import dorreto.community.wkbno2o.utils.FileUtil;
import dorreto.community.wkbno2o.utils.StatusBarCompat;

import com.dh.bluelock.callback.BlueLockPubCallBack;
import com.dh.bluelock.object.LEDevice;
import com.dh.bluelock.pub.BlueLockPub;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseActivity implements BlueLockPubCallBack {

	protected MainPagerAdapter adapter;
	protected ViewPager mViewPager;
	protected LinearLayout tv_tab_menu0, tv_tab_menu1, tv_tab_menu2;
	/**
	 * Positions in this array match ViewPager page positions, so onClickIndex can use one index
	 * both to switch the page and to mark the selected tab.
	 */
	protected LinearLayout[] bottom_menu;
	/**
	 * Stays null until the lock tab is first opened, which is why onResume, onPause, stopScan and
	 * the STATE_ON branch all check it before use.
	 */
	public BlueLockPub blueLockPub;
	private String mLEDeviceId, mPassWord, type;
	private LEDevice mLEDevice;
	private int page = 1;
	/**
	 * isInitBuleThooth makes initLockSystem run only once; isOpenBlueTooth records that this
	 * activity itself called enable() on the adapter.
	 */
	private boolean isOpenBlueTooth = false, isInitBuleThooth;
	/**
	 * Filled only by scanDeviceCallBack with devices of type "05", with no two entries sharing an
	 * id when compared ignoring case.
	 */
	private List<LEDevice> LEDeviceList = new ArrayList<LEDevice>();
	private ShouYeFragment shouYeFragment;

	@Override
	public int getConetntLayout() {
		return R.layout.activity_main;
	}

	public void showDialog() {
		// The dialog stays up until openCloseDeviceCallBack hides it, on success and on failure
		// alike.
		showProgressDialog("正在开锁...", true);
	}

	@Override
	public void initComponents() {
		// Set here and cleared again in onDestroy, so it reflects whether this screen currently
		// exists.
		SQApp.iSQAppAlive = true;
		AppManager.getAppManager().addActivity(this);
		StatusBarCompat.compat(this, "#06c1ae");
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		tv_tab_menu0 = (LinearLayout) findViewById(R.id.tv_tab_menu0);
		tv_tab_menu1 = (LinearLayout) findViewById(R.id.tv_tab_menu1);
		tv_tab_menu2 = (LinearLayout) findViewById(R.id.tv_tab_menu2);
		bottom_menu = new LinearLayout[3];
		bottom_menu[0] = tv_tab_menu0;
		bottom_menu[1] = tv_tab_menu1;
		bottom_menu[2] = tv_tab_menu2;
		adapter = new MainPagerAdapter(getSupportFragmentManager());
		shouYeFragment = new ShouYeFragment();
		adapter.add(shouYeFragment);
		adapter.add(new SYTFragment());
		adapter.add(new IntelligenceLockFragment());
		// The limit equals the page count, so all three fragments stay alive while the user
		// switches tabs.
		mViewPager.setOffscreenPageLimit(adapter.getCount());
		mViewPager.setAdapter(adapter);

		bottom_menu[0].setSelected(true);
		mViewPager.setCurrentItem(0, true);

		tv_tab_menu0.setOnClickListener(new BottomOnclick(0));
		tv_tab_menu1.setOnClickListener(new BottomOnclick(1));
		tv_tab_menu2.setOnClickListener(new BottomOnclick(2));

		// The matching unregisterReceiver call is in onDestroy.
		registerBoradcastReceiver();
	}

	/**
	 * When Bluetooth is off, enable() does not finish straight away, so no scan is started here;
	 * the STATE_ON broadcast starts it later, because blueLockPub is already set by then.
	 */
	private void initLockSystem() {
		blueLockPub = BlueLockPub.bleLockInit(this);
		blueLockPub.setResultCallBack(this);
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter == null) {
			Toast("本机没有找到蓝牙硬件或驱动！");
		} else {
			if (!mBluetoothAdapter.isEnabled()) {
				mBluetoothAdapter.enable();
				isOpenBlueTooth = true;
				registerBoradcastReceiver();
			} else {
				blueLockPub.scanDevice(6000);
				Toast("正在扫描蓝牙门禁！");
			}
		}
	}

	/**
	 * Compares ids exactly, with case mattering, whereas the duplicate check in scanDeviceCallBack
	 * ignores case. Returns null when the list is empty or nothing matches, and Id must not be
	 * null.
	 */
	public LEDevice getLEDevice(String Id) {
		if (LEDeviceList == null || LEDeviceList.size() == 0) {
			return null;
		} else {
			int len = LEDeviceList.size();
			for (int i = 0; i < len; i++) {
				LEDevice device = LEDeviceList.get(i);
				if (Id.equals(device.getDeviceId())) {
					return device;
				}
			}
		}
		return null;
	}

	public void stopScan() {
		if (blueLockPub != null)
			blueLockPub.stopScanDevice();
	}

	/**
	 * When isShowBottomBanner is false, the whole bar is hidden and the other two flags are
	 * ignored. The first tab is never hidden by this method.
	 */
	public void showOrHide(boolean isShowBottomBanner, boolean isShowSY, boolean isShowZHMJ) {
		if (isShowBottomBanner) {
			if (isShowSY) {
				tv_tab_menu1.setVisibility(View.VISIBLE);
			} else {
				tv_tab_menu1.setVisibility(View.GONE);
			}

			if (isShowZHMJ) {
				tv_tab_menu2.setVisibility(View.VISIBLE);
			} else {
				tv_tab_menu2.setVisibility(View.GONE);
			}
		} else {
			findViewById(R.id.lv_tab_menu).setVisibility(View.GONE);
		}
	}

	UpDateDialog chooseAlertDialog;

	/** 升级新版本 **/
	public void UpdateVersion() {
		// Reads values stored elsewhere; any missing key becomes an empty string, both in the
		// dialog and in the download URL.
		UserStore updateStore = new UserStore(getApplicationContext());
		final String about = updateStore.getString("android_version_desc", "");
		final String versionName = updateStore.getString("android_version", "");
		final String android_download_url = updateStore.getString("android_download_url", "");
		chooseAlertDialog = new UpDateDialog(this, about, getResources().getString(R.string.nav_update_note),
				versionName, R.style.FullDialog);
		chooseAlertDialog.setAlterListener(new Api.OnAlterListener() {
			@Override
			public void positive() {
				// Clears the stop flag before starting UpdateIntentService. Progress then comes
				// back as APP_UPDATE_MAIN_ACTIVITY broadcasts, which mBroadcastReceiver handles.
				SQApp.isStopUpdateThread = false;
				Toast.makeText(HomeActivity.this, "正在下载新版本，请稍后!", Toast.LENGTH_LONG).show();
				Intent updateIntent = new Intent(HomeActivity.this, UpdateIntentService.class);
				updateIntent.putExtra("name", getResources().getString(R.string.app_name));
				updateIntent.putExtra("loadUrl", android_download_url);
				startService(updateIntent);
			}

			@Override
			public void nagative() {
				// Declining only sets the shared stop flag; the dialog itself is not touched here.
				SQApp.isStopUpdateThread = true;
			}
		});
		chooseAlertDialog.show();
	}

	/**
	 * 注册广播
	 */
	public void registerBoradcastReceiver() {
		// A single filter covers both the update-progress action and Bluetooth state changes, so
		// mBroadcastReceiver has to branch on the action.
		IntentFilter myIntentFilter = new IntentFilter();

		myIntentFilter.addAction(Constant.APP_UPDATE_MAIN_ACTIVITY);
		myIntentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Attaches the callback again after onPause removed it.
		if (blueLockPub != null)
			blueLockPub.setResultCallBack(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// While paused, no lock results reach this activity, so an unlock result that arrives in
		// that time shows no toast and does not hide the dialog.
		if (blueLockPub != null)
			blueLockPub.removeResultCallBack(this);
	}

	@Override
	public void onBleInit(int statusCode) {

	}

	@Override
	public void scanDeviceCallBack(LEDevice ledevice, int rssi, int statusCode) {
		// Other device types are dropped. For example, if "ab12" is already stored, a later "AB12"
		// returns early inside the loop and is not added.
		if (ledevice.getDeviceType().equals("05")) {
			if (LEDeviceList == null || LEDeviceList.size() == 0) {
				LEDeviceList.add(ledevice);
			} else {
				for (LEDevice myDevice : LEDeviceList) {
					if (myDevice.getDeviceId().equalsIgnoreCase(ledevice.getDeviceId())) {
						return;
					}
				}
				LEDeviceList.add(ledevice);
			}
		}
	}

	@Override
	public void scanDeviceEndCallBack(int statusCode) {

	}

	@Override
	public void connectDeviceCallBack(int statusCode, int configFlag) {

	}

	@Override
	public void connectingDeviceCallBack(int statusCode) {

	}

	@Override
	public void disconnectDeviceCallBack(int statusCode, int type) {

	}

	@Override
	public void servicefoundCallBack(int statusCode, int configFlag) {

	}

	@Override
	public void readVerInfoCallBack(int statusCode, String DeviceHardWareVer, String AccessControlVer, int channelNum) {

	}

	@Override
	public void readDeviceInfoCallBack(int statusCode, String DeviceId, int result) {

	}

	@Override
	public void readDeviceConfigCallBack(int statusCode, int UnLockDelay, int voiceOn, int checkPswdFlg, int WorkMode) {

	}

	@Override
	public void readDeviceConfigCallBack(int i, int i1, int i2, int i3, int i4, int i5) {

	}

	@Override
	public void setDeviceConfigCallBack(int statusCode) {

	}

	@Override
	public void modifyDevicePasswordCallBack(int statusCode) {

	}

	@Override
	public void modifyDeviceNamCallBack(int statusCode) {

	}

	@Override
	public void readInputStatusCallBack(int statusCode, int status) {

	}

	@Override
	public void openCloseDeviceCallBack(int statusCode, int type, String... args) {
		// Only a status code of 0 counts as success; every other code shows the retry message.
		if (statusCode == 0) {
			Toast("开锁成功!");
		} else {
			Toast("开锁失败，请重试!");
		}
		hideProgressDialog();
	}

	@Override
	public void resetDeviceCallBack(int statusCode) {

	}

	@Override
	public void registeDeviceCallBack(int statusCode) {

	}

	@Override
	public void readPaswdAndCardKeyCallBack(int statusCode, int result, int type, String keyInfos, int last) {

	}

	@Override
	public void addPaswdAndCardKeyCallBack(int statusCode) {

	}

	@Override
	public void deletePaswdAndCardKeyCallBack(int statusCode) {

	}

	@Override
	public void readClockCallBack(int statusCode, int type, int WKday, int Hour, int Min, int Sec, int Day) {

	}

	@Override
	public void setClockCallBack(int statusCode) {

	}

	@Override
	public void configWifiCallBack(int statusCode) {

	}

	@Override
	public void configServerCallBack(int type) {

	}

	@Override
	public void configWifiHeartBeatCallBack(int statusCode) {

	}

	@Override
	public void flashAddKeyCallBack(int statusCode) {

	}

	@Override
	public void flashReadKeyWithIndexCallBack(int statusCode) {

	}

	@Override
	public void flashDeleteKeyCallBack(int statusCode) {

	}

	@Override
	public void setDefaultDeviceCallBack(int type) {

	}

	@Override
	public void confDeviceIdAndUnitCallBack(int statusCode) {

	}

	@Override
	public void readDeviceUnitCallBack(int param1, String param2, String param3) {

	}

	@Override
	public void readCommunityUnitCallBack(int current, int total, int cur, List mapList) {

	}

	@Override
	public void confCommunityUnitCallBack(int statusCode) {

	}

	@Override
	public void delCommunityUnitCallBack(int statusCode) {

	}

	@Override
	public void readLockRecordCallBack(int param1, int param2, int param3, List record) {

	}

	@Override
	public void delLockRecordCallBack(int statusCode) {

	}

	@Override
	public void readGPRSAPNCallBack(int result, String value) {

	}

	@Override
	public void setGPRSAPNCallBack(int result) {

	}

	/**
	 * Each listener holds a fixed tab index and passes it to onClickIndex.
	 */
	class BottomOnclick implements View.OnClickListener {

		private int index;

		private BottomOnclick(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			onClickIndex(index);
		}
	}

	private void onClickIndex(int index) {
		// The lock system is started lazily, on the first visit to the lock tab only.
		if (index == 2 && !isInitBuleThooth) {
			isInitBuleThooth = true;
			initLockSystem();
		}

		// The page switches without animation, and then exactly one tab, the one at index, is
		// marked selected.
		mViewPager.setCurrentItem(index, false);
		for (int i = 0; i < bottom_menu.length; i++) {
			if (index == i)
				bottom_menu[i].setSelected(true);
			else
				bottom_menu[i].setSelected(false);
		}
	}

	/**
	 * Time in milliseconds of the last back press that showed the exit hint; it starts at 0.
	 */
	private long firstTime;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			long secondTime = System.currentTimeMillis();
			// Example: a press at 10000 with firstTime 0 shows the hint, sets firstTime to 10000
			// and consumes the key. A second press at 10500 is 500 apart, which is not over 800,
			// so AppExit runs and the key then also goes to super.
			if (secondTime - firstTime > 800) {
				Toast("连续按两次退出程序...");
				firstTime = secondTime;
				return true;
			} else {
				AppManager.getAppManager().AppExit(HomeActivity.this);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Constant.APP_UPDATE_MAIN_ACTIVITY)) {
				// A progress value of -1 means the download failed; if the extras are missing, all
				// three values default to 0.
				int progress = intent.getIntExtra("data", 0);
				int downloadCount = intent.getIntExtra("downloadCount", 0);
				int totalSize = intent.getIntExtra("totalSize", 0);
				if (progress == -1) {// 下载失败
					if (chooseAlertDialog != null)
						chooseAlertDialog.dismiss();
					Toast("下载失败，请稍后重试！");
					return;
				}
				// Both counts are divided by 1024 using integer division before display, so 5000
				// shows as 4.
				if (chooseAlertDialog != null)
					chooseAlertDialog.setProgressBar(progress, downloadCount / 1024, totalSize / 1024);

				// At 100, FileUtil.updateFile is opened with the package-archive type.
				// FLAG_ACTIVITY_NEW_TASK is set because the intent is started from inside the
				// receiver.
				if (progress == 100) {
					Uri uri = Uri.fromFile(FileUtil.updateFile);
					Intent installIntent = new Intent(Intent.ACTION_VIEW);
					installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
					installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(installIntent);
				}
			} else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
				// If the extra is missing, ERROR is the default, which matches no case, so nothing
				// happens.
				int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
				switch (blueState) {
				case BluetoothAdapter.STATE_TURNING_ON:
					Log.d("aaa", "STATE_TURNING_ON 手机蓝牙正在开启");
					break;
				case BluetoothAdapter.STATE_ON:
					// A scan starts only if the lock library has already been set up. This covers
					// the case where initLockSystem switched Bluetooth on and is waiting for it.
					if (blueLockPub != null) {
						blueLockPub.scanDevice(6000);
						Toast("手机蓝牙开启,正在扫描蓝牙门禁！");
					}
					// 蓝牙打开 搜索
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

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the alive flag and unregisters the receiver that initComponents registered.
		SQApp.iSQAppAlive = false;
		unregisterReceiver(mBroadcastReceiver);
	}
}
