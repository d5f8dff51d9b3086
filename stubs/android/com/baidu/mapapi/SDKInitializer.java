/* Stand-in for the Baidu map SDK's initializer: the map SDK is not served, and no map is drawn here. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
