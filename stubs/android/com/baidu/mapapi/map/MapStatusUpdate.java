/* Plain stand-in for the Baidu map SDK's status change (the map SDK is not served; no map is drawn here): the status a map is to take. */
package com.baidu.mapapi.map;

public class MapStatusUpdate {
    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
