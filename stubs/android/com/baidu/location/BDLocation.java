/* Plain stand-in for the Baidu location SDK's fix (the location SDK is not served; no location service is reached here): the values LocationClient read from its settings. */
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final String city;
    private final String locationDescribe;

    BDLocation(double latitude, double longitude, float radius, String city, String locationDescribe) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.city = city;
        this.locationDescribe = locationDescribe;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy in metres. */
    public float getRadius() {
        return radius;
    }

    /** Null unless the option asked for the address. */
    public String getCity() {
        return city;
    }

    /** Null unless the option asked for the location description. */
    public String getLocationDescribe() {
        return locationDescribe;
    }
}
