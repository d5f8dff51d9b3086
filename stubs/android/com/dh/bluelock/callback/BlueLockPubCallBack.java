/*
 * Plain stand-in for the Bluetooth door-lock SDK's result callback (the lock SDK is not served; no Bluetooth device is reached here;
 * see BlueLockPub). Results: 0 is success, any other value a failure.
 */
package com.dh.bluelock.callback;

import com.dh.bluelock.object.LEDevice;

import java.util.List;

public interface BlueLockPubCallBack {
    void onBleInit(int result);

    void scanDeviceCallBack(LEDevice device, int result, int rssi);

    void scanDeviceEndCallBack(int result);

    void connectDeviceCallBack(int result, int status);

    void connectingDeviceCallBack(int result);

    void disconnectDeviceCallBack(int result, int status);

    void servicefoundCallBack(int result, int status);

    void readVerInfoCallBack(int result, String hardwareVersion, String softwareVersion, int flag);

    void readDeviceInfoCallBack(int result, String deviceId, int status);

    void readDeviceConfigCallBack(int result, int a, int b, int c, int d);

    void readDeviceConfigCallBack(int result, int a, int b, int c, int d, int e);

    void setDeviceConfigCallBack(int result);

    void modifyDevicePasswordCallBack(int result);

    void modifyDeviceNamCallBack(int result);

    void readInputStatusCallBack(int result, int status);

    void openCloseDeviceCallBack(int result, int type, String... extras);

    void resetDeviceCallBack(int result);

    void registeDeviceCallBack(int result);

    void readPaswdAndCardKeyCallBack(int result, int index, int type, String key, int flag);

    void addPaswdAndCardKeyCallBack(int result);

    void deletePaswdAndCardKeyCallBack(int result);

    void readClockCallBack(int result, int year, int month, int day, int hour, int minute, int second);

    void setClockCallBack(int result);

    void configWifiCallBack(int result);

    void configServerCallBack(int result);

    void configWifiHeartBeatCallBack(int result);

    void flashAddKeyCallBack(int result);

    void flashReadKeyWithIndexCallBack(int result);

    void flashDeleteKeyCallBack(int result);

    void setDefaultDeviceCallBack(int result);

    void confDeviceIdAndUnitCallBack(int result);

    void readDeviceUnitCallBack(int result, String deviceId, String unit);

    void readCommunityUnitCallBack(int result, int total, int index, List units);

    void confCommunityUnitCallBack(int result);

    void delCommunityUnitCallBack(int result);

    void readLockRecordCallBack(int result, int total, int index, List records);

    void delLockRecordCallBack(int result);

    void readGPRSAPNCallBack(int result, String apn);

    void setGPRSAPNCallBack(int result);
}
