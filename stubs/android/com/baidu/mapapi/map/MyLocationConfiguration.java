/* Plain stand-in for the Baidu map SDK's own-location layer settings (the map SDK is not served; no map is drawn here): the mode, direction flag and marker a caller gave. */
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    /** FOLLOWING: the map keeps its centre on the own-location data. */
    public enum LocationMode {
        FOLLOWING
    }

    public final LocationMode locationMode;
    public final boolean enableDirection;
    public final BitmapDescriptor customMarker;

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
        this.locationMode = mode;
        this.enableDirection = enableDirection;
        this.customMarker = customMarker;
    }
}
