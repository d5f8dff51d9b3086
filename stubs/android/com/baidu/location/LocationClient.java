/*
 * Plain stand-in for the Baidu location SDK's client: the location SDK is not served, and no location service is reached here. The position
 * comes from system properties: stub.location.lat (default 39.915), stub.location.lng (default
 * 116.404), stub.location.city (default 北京市; given when the option asks for the address) and
 * stub.location.address (default 北京市东城区东长安街; given as the location description when
 * the option asks for it). start() delivers one BDLocation to the registered listeners on the main
 * thread; stop() before then drops it.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            BDLocation location = read();
            for (BDLocationListener l : listeners) {
                l.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        handler.removeCallbacks(deliver);
        handler.post(deliver);
    }

    public void stop() {
        handler.removeCallbacks(deliver);
    }

    private BDLocation read() {
        double lat = Double.parseDouble(System.getProperty("stub.location.lat", "39.915"));
        double lng = Double.parseDouble(System.getProperty("stub.location.lng", "116.404"));
        String city = option.wantsAddress() ? System.getProperty("stub.location.city", "北京市") : null;
        String describe = option.isNeedLocationDescribe
                ? System.getProperty("stub.location.address", "北京市东城区东长安街") : null;
        return new BDLocation(lat, lng, 30f, city, describe);
    }
}
