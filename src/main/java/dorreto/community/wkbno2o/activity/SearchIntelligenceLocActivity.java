/*
 * Scans over Bluetooth LE for door-access lock devices through the BlueLockPub library and lists
 * those whose device type is "05", so the user can pick one to add. The caller passes the locks
 * already bound as a serialized list under "list". That list feeds the adapter, and a tapped
 * device already on it gets a toast instead of opening AddIntelligenceLocActivity. Results arrive
 * through the BlueLockPubCallBack methods. These are registered in onResume and removed in
 * onPause, so scan results reach the list only while the screen is in front, and onDestroy stops
 * any scan.
 */
package dorreto.community.wkbno2o.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import dorreto.community.wkbno2o.AppManager;
import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.adapter.DeviceAdapter;
import dorreto.community.wkbno2o.model.LockModel;
import dorreto.community.wkbno2o.utils.StatusBarCompat;

import com.dh.bluelock.callback.BlueLockPubCallBack;
import com.dh.bluelock.object.LEDevice;
import com.dh.bluelock.pub.BlueLockPub;

import java.util.List;

public class SearchIntelligenceLocActivity extends BaseActivity implements
		View.OnClickListener, BlueLockPubCallBack, AdapterView.OnItemClickListener {

	private final int MST_WHAT_START_SCAN_DEVICE = 1;
	private TextView te_title;
	private ImageView top_backs;
	private TextView re_more;
	private BlueLockPub blueLockPub = null;
	private ListView deviceListView;
	private DeviceAdapter adapter;
	private List<LockModel> lockList;

	@Override
	public void initComponents() {
		StatusBarCompat.compat(this, "#06c1ae");
		Bundle bundle = getIntent().getExtras();
		AppManager.getAppManager().addActivity(this);
		// The locks already added. This may be null, in which case nothing is pre-filled and isAdd
		// treats every scanned device as new.
		lockList = (List<LockModel>) bundle.getSerializable("list");
		te_title = (TextView) findViewById(R.id.te_title);
		te_title.setText("搜索门禁设备");
		re_more = (TextView) findViewById(R.id.re_more);
		re_more.setText("刷新");
		top_backs = (ImageView) findViewById(R.id.top_backs);
		top_backs.setOnClickListener(this);
		re_more.setOnClickListener(this);

		deviceListView = (ListView) findViewById(R.id.mlistview);
		adapter = new DeviceAdapter(this);
		deviceListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// Known locks are handed to the adapter only when there is at least one; an empty or
		// absent list leaves the adapter as it was created.
		if (lockList != null && lockList.size() != 0) {
			adapter.setLockModel(lockList);
		}

		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
				.getDefaultAdapter();
		// Without a Bluetooth adapter the screen closes before blueLockPub is created, which is
		// why onResume, onPause and onDestroy all check it for null.
		if (mBluetoothAdapter == null) {
			Toast.makeText(SearchIntelligenceLocActivity.this, "本机没有找到蓝牙硬件或驱动！",
					Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// A disabled adapter is switched on without asking the user; enable() returns at once and
		// the radio turns on asynchronously.
		if (!mBluetoothAdapter.isEnabled()) {
			mBluetoothAdapter.enable();
		}
		// The library instance is created once here with this activity as its receiver of results;
		// scans themselves are started from onResume and from the refresh button.
		blueLockPub = BlueLockPub.bleLockInit(SearchIntelligenceLocActivity.this);
		blueLockPub.setResultCallBack(SearchIntelligenceLocActivity.this);
		deviceListView.setAdapter(adapter);
		deviceListView.setOnItemClickListener(this);

	}

	@Override
	public int getConetntLayout() {
		return R.layout.activity_searchintelligencelock;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs:
			finish();
			break;
		case R.id.re_more:
			// Clears the shown devices and scans again; entries come back through
			// scanDeviceCallBack.
			adapter.getList().clear();
			adapter.notifyDataSetChanged();
			blueLockPub.scanDevice(5000);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		// onPause removes this callback, so it is set again on every resume before a new scan
		// starts; the argument 5000 is the same one the refresh button passes.
		if (blueLockPub != null) {
			blueLockPub.setResultCallBack(SearchIntelligenceLocActivity.this);
			blueLockPub.scanDevice(5000);
		}

		super.onResume();
	}

	@Override
	public void onPause() {
		if (blueLockPub != null) {
			// Unregisters this activity so the library stops delivering results to it while it is
			// paused.
			blueLockPub.removeResultCallBack(this);
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (blueLockPub != null) {
			blueLockPub.stopScanDevice();
		}
		// Clearing the reference makes any later lifecycle call skip the library.
		blueLockPub = null;
		AppManager.getAppManager().finishActivity(
				SearchIntelligenceLocActivity.class);
		super.onDestroy();
	}

	/**
	 * Most callbacks from here on are empty because this screen only starts and stops scans;
	 * scanDeviceCallBack is the one that fills the list.
	 */
	@Override
	public void onBleInit(int result) {
	}

	@Override
	public void scanDeviceCallBack(LEDevice ledevice, int result, int rssi) {
		// Only devices reporting type "05" are listed, and every other type found by the scan is
		// dropped. Whether a device seen twice appears twice depends on DeviceAdapter.addDevice.
		if (ledevice.getDeviceType().equals("05")) {
			adapter.addDevice(ledevice);
		}
	}

	@Override
	public void scanDeviceEndCallBack(int result) {
	}

	@Override
	public void connectDeviceCallBack(int result, int status) {
	}

	@Override
	public void disconnectDeviceCallBack(int result, int status) {
	}

	@Override
	public void connectingDeviceCallBack(int result) {
	}

	@Override
	public void readDeviceInfoCallBack(int result, String deviceId, int configStatus) {
	}

	@Override
	public void readDeviceConfigCallBack(int result, int advInt, int connectInt,
			int txPower, int activetime) {
	}

	@Override
	public void readDeviceConfigCallBack(int result, int advInt, int connectInt,
			int txPower, int activetime, int extraConfig) {
	}

	@Override
	public void setDeviceConfigCallBack(int result) {
	}

	@Override
	public void modifyDevicePasswordCallBack(int result) {
	}

	@Override
	public void openCloseDeviceCallBack(int result, int status, String... extras) {
	}

	@Override
	public void modifyDeviceNamCallBack(int result) {
	}

	@Override
	public void readInputStatusCallBack(int result, int switchStatus) {
	}

	@Override
	public void resetDeviceCallBack(int result) {
	}

	@Override
	public void registeDeviceCallBack(int result) {
	}

	@Override
	public void servicefoundCallBack(int result, int status) {
	}

	@Override
	public void confCommunityUnitCallBack(int result) {
	}

	@Override
	public void confDeviceIdAndUnitCallBack(int result) {
	}

	@Override
	public void configWifiHeartBeatCallBack(int result) {
	}

	@Override
	public void delCommunityUnitCallBack(int result) {
	}

	@Override
	public void delLockRecordCallBack(int result) {
	}

	@Override
	public void flashAddKeyCallBack(int result) {
	}

	@Override
	public void flashDeleteKeyCallBack(int result) {
	}

	@Override
	public void flashReadKeyWithIndexCallBack(int result) {
	}

	@Override
	public void readCommunityUnitCallBack(int result, int total, int index,
			List unitList) {
	}

	@Override
	public void readDeviceUnitCallBack(int result, String deviceId, String unit) {
	}

	@Override
	public void readGPRSAPNCallBack(int result, String apn) {
	}

	@Override
	public void readLockRecordCallBack(int result, int total, int index, List recordList) {
	}

	@Override
	public void setDefaultDeviceCallBack(int result) {
	}

	@Override
	public void setGPRSAPNCallBack(int result) {
	}

	@Override
	public void addPaswdAndCardKeyCallBack(int result) {
	}

	@Override
	public void configServerCallBack(int result) {
	}

	@Override
	public void configWifiCallBack(int result) {
	}

	@Override
	public void deletePaswdAndCardKeyCallBack(int result) {
	}

	@Override
	public void readClockCallBack(int result, int year, int month, int day,
			int hour, int minute, int second) {
	}

	@Override
	public void readPaswdAndCardKeyCallBack(int result, int index, int keyType,
			String key, int status) {
	}

	@Override
	public void readVerInfoCallBack(int result, String hardwareVersion, String softwareVersion, int versionCode) {
	}

	@Override
	public void setClockCallBack(int result) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes the adapter's device list as currently shown, which the refresh button
		// clears and the scan callback refills.
		LEDevice device = (LEDevice) adapter.getItem(position);
		// A device whose id matches an already-added lock only gets a toast. Any other device is
		// passed whole to AddIntelligenceLocActivity under "extra_leDevice_obj".
		if (isAdd(device.getDeviceId())) {
			Toast("该设备已添加！");
		} else {
			Intent intent = new Intent(SearchIntelligenceLocActivity.this,
					AddIntelligenceLocActivity.class);
			intent.putExtra("extra_leDevice_obj", device);
			startActivity(intent);
		}
	}

	/**
	 * Returns true when id matches some lock's door_device_id ignoring case, for example "AB12"
	 * matches "ab12". It returns false for a null or empty lockList, for no match, or for any
	 * exception, such as a lock whose door_device_id is null.
	 */
	private boolean isAdd(String id) {
		boolean isAdded = false;
		try {
			if (lockList != null && lockList.size() != 0) {
				int len = lockList.size();
				for (int i = 0; i < len; i++) {
					LockModel model = lockList.get(i);
					String lockid = model.door_device_id.toLowerCase();
					if (lockid.equalsIgnoreCase(id)) {
						isAdded = true;
						return isAdded;
					}
				}
			}
			return isAdded;
		} catch (Exception e) {
			return isAdded;
		}
	}
}
