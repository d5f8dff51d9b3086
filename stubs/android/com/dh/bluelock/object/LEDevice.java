/* Plain stand-in for the Bluetooth door-lock SDK's device (the lock SDK is not served; no Bluetooth device is reached here): the id, name, address and type BlueLockPub read from its setting. */
package com.dh.bluelock.object;

import android.os.Parcel;
import android.os.Parcelable;

public class LEDevice implements Parcelable {
    private final String deviceId;
    private final String deviceName;
    private final String deviceAddr;
    private final String deviceType;

    public LEDevice(String deviceId, String deviceName, String deviceAddr, String deviceType) {
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.deviceAddr = deviceAddr;
        this.deviceType = deviceType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    /** The Bluetooth (MAC) address. */
    public String getDeviceAddr() {
        return deviceAddr;
    }

    /** "05" for a door lock. */
    public String getDeviceType() {
        return deviceType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(deviceId);
        out.writeString(deviceName);
        out.writeString(deviceAddr);
        out.writeString(deviceType);
    }

    public static final Creator<LEDevice> CREATOR = new Creator<LEDevice>() {
        @Override
        public LEDevice createFromParcel(Parcel in) {
            return new LEDevice(in.readString(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public LEDevice[] newArray(int size) {
            return new LEDevice[size];
        }
    };
}
