/* Plain stand-in for the Baidu location SDK's request options (the location SDK is not served; no location service is reached here): it keeps what it is given; LocationClient reads whether the address and the description are asked for. */
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy
    }

    LocationMode locationMode;
    boolean openGps;
    String addrType;
    boolean disableCache;
    String coorType;
    boolean isNeedAddress;
    int scanSpan;
    boolean locationNotify;
    boolean isNeedLocationDescribe;
    boolean isNeedLocationPoiList;
    boolean ignoreKillProcess;
    boolean ignoreCacheException;
    boolean enableSimulateGps;

    public void setLocationMode(LocationMode mode) {
        locationMode = mode;
    }

    public void setOpenGps(boolean open) {
        openGps = open;
    }

    /** "all" asks for the address, as setIsNeedAddress(true) does. */
    public void setAddrType(String type) {
        addrType = type;
    }

    public void disableCache(boolean disable) {
        disableCache = disable;
    }

    public void setCoorType(String type) {
        coorType = type;
    }

    public void setIsNeedAddress(boolean need) {
        isNeedAddress = need;
    }

    public void setScanSpan(int millis) {
        scanSpan = millis;
    }

    public void setLocationNotify(boolean notify) {
        locationNotify = notify;
    }

    public void setIsNeedLocationDescribe(boolean need) {
        isNeedLocationDescribe = need;
    }

    public void setIsNeedLocationPoiList(boolean need) {
        isNeedLocationPoiList = need;
    }

    public void setIgnoreKillProcess(boolean ignore) {
        ignoreKillProcess = ignore;
    }

    public void SetIgnoreCacheException(boolean ignore) {
        ignoreCacheException = ignore;
    }

    public void setEnableSimulateGps(boolean enable) {
        enableSimulateGps = enable;
    }

    boolean wantsAddress() {
        return isNeedAddress || "all".equals(addrType);
    }
}
