/* Plain stand-in for the Baidu map SDK's marker image factory (the map SDK is not served; no map is drawn here). */
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
