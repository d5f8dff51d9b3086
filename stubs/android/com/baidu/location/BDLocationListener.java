/* Plain stand-in for the Baidu location SDK's listener (the location SDK is not served; no location service is reached here; see LocationClient). */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
