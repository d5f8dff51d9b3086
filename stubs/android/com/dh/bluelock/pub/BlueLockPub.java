/*
 * Plain stand-in for the Bluetooth door-lock SDK (not served): no Bluetooth device is reached here. Its locks come
 * from the system property stub.bluelock.devices, "id|name|address|password[|type];..." (type
 * defaults to "05", a door lock), read again whenever its value changes; by default two locks,
 * DL0001 (东门) and DL0002 (西门), both with password 12345678. Names and passwords changed
 * through it are kept until the property changes.
 *
 * Every answer reaches the registered callbacks on the main thread. scanDevice reports each lock
 * through scanDeviceCallBack at once and scanDeviceEndCallBack(0) when the scan time is up
 * (stopScanDevice ends a scan silently). Opening, renaming and changing the password answer 0
 * when the lock is known (same address and id, ignoring case) and the password is its own,
 * WRONG_PASSWORD (1) for another password and NOT_IN_RANGE (2) for an unknown lock.
 */
package com.dh.bluelock.pub;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dh.bluelock.callback.BlueLockPubCallBack;
import com.dh.bluelock.object.LEDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BlueLockPub {
    private static final int SUCCESS = 0;
    private static final int WRONG_PASSWORD = 1;
    private static final int NOT_IN_RANGE = 2;
    private static final int OPEN = 1;
    private static final int RSSI = -60;
    private static final String DEFAULT_DEVICES =
            "DL0001|东门|C8:FD:19:00:00:01|12345678;DL0002|西门|C8:FD:19:00:00:02|12345678";

    private static BlueLockPub instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BlueLockPubCallBack> callBacks = new CopyOnWriteArrayList<BlueLockPubCallBack>();
    private final List<Lock> locks = new ArrayList<Lock>();
    private String lockSetting;
    private final Runnable scanEnd = new Runnable() {
        @Override
        public void run() {
            for (BlueLockPubCallBack c : callBacks) {
                c.scanDeviceEndCallBack(SUCCESS);
            }
        }
    };

    private static class Lock {
        String id, name, addr, password, type;
    }

    private BlueLockPub() {
    }

    public static synchronized BlueLockPub bleLockInit(Context context) {
        if (instance == null) {
            instance = new BlueLockPub();
        }
        return instance;
    }

    public void setResultCallBack(BlueLockPubCallBack callBack) {
        if (!callBacks.contains(callBack)) {
            callBacks.add(callBack);
        }
    }

    public void removeResultCallBack(BlueLockPubCallBack callBack) {
        callBacks.remove(callBack);
    }

    public void scanDevice(int millis) {
        handler.removeCallbacks(scanEnd);
        for (Lock lock : locks()) {
            final LEDevice device = new LEDevice(lock.id, lock.name, lock.addr, lock.type);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (BlueLockPubCallBack c : callBacks) {
                        c.scanDeviceCallBack(device, SUCCESS, RSSI);
                    }
                }
            });
        }
        handler.postDelayed(scanEnd, millis);
    }

    public void stopScanDevice() {
        handler.removeCallbacks(scanEnd);
    }

    public void openDevice(LEDevice device, String deviceId, String password) {
        open(device, deviceId, password);
    }

    public void oneKeyOpenDevice(LEDevice device, String deviceId, String password) {
        open(device, deviceId, password);
    }

    public void disconnectDevice(LEDevice device) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (BlueLockPubCallBack c : callBacks) {
                    c.disconnectDeviceCallBack(SUCCESS, 0);
                }
            }
        });
    }

    public void modifyDeviceName(LEDevice device, String deviceId, String password, String name) {
        rename(device, deviceId, password, name);
    }

    public void oneKeyChangeDevName(LEDevice device, String deviceId, String password, String name) {
        rename(device, deviceId, password, name);
    }

    public void modifyDevicePassword(LEDevice device, String deviceId, String oldPassword, String newPassword) {
        Lock lock = find(device, deviceId);
        final int result = check(lock, oldPassword);
        if (result == SUCCESS) {
            lock.password = newPassword;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (BlueLockPubCallBack c : callBacks) {
                    c.modifyDevicePasswordCallBack(result);
                }
            }
        });
    }

    private void open(LEDevice device, String deviceId, String password) {
        final int result = check(find(device, deviceId), password);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (BlueLockPubCallBack c : callBacks) {
                    c.openCloseDeviceCallBack(result, OPEN);
                }
            }
        });
    }

    private void rename(LEDevice device, String deviceId, String password, String name) {
        Lock lock = find(device, deviceId);
        final int result = check(lock, password);
        if (result == SUCCESS) {
            lock.name = name;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (BlueLockPubCallBack c : callBacks) {
                    c.modifyDeviceNamCallBack(result);
                }
            }
        });
    }

    private static int check(Lock lock, String password) {
        if (lock == null) {
            return NOT_IN_RANGE;
        }
        return lock.password.equals(password) ? SUCCESS : WRONG_PASSWORD;
    }

    private Lock find(LEDevice device, String deviceId) {
        if (device == null || deviceId == null) {
            return null;
        }
        for (Lock lock : locks()) {
            if (lock.addr.equalsIgnoreCase(device.getDeviceAddr()) && lock.id.equalsIgnoreCase(deviceId)) {
                return lock;
            }
        }
        return null;
    }

    /** The locks of the setting, parsed again when it has changed. */
    private synchronized List<Lock> locks() {
        String setting = System.getProperty("stub.bluelock.devices", DEFAULT_DEVICES);
        if (!setting.equals(lockSetting)) {
            lockSetting = setting;
            locks.clear();
            for (String entry : setting.split(";")) {
                String[] f = entry.trim().split("\\|");
                if (f.length < 4) {
                    continue;
                }
                Lock lock = new Lock();
                lock.id = f[0].trim();
                lock.name = f[1].trim();
                lock.addr = f[2].trim();
                lock.password = f[3].trim();
                lock.type = f.length > 4 ? f[4].trim() : "05";
                locks.add(lock);
            }
        }
        return locks;
    }
}
