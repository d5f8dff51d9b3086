/* Plain stand-in for the Baidu map SDK's status change factory (the map SDK is not served; no map is drawn here). */
package com.baidu.mapapi.map;

public class MapStatusUpdateFactory {
    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status);
    }
}
