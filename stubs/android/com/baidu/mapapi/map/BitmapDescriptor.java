/* Plain stand-in for the Baidu map SDK's marker image (the map SDK is not served; no map is drawn here): it keeps the resource id it came from. */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
