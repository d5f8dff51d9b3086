/* Plain stand-in for the Baidu map SDK's overlay description (the map SDK is not served; no map is drawn here). */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
