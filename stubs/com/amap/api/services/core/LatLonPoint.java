// Replacement of AMap's LatLonPoint (com.amap.api.services.core): the served SDK asks AMap's servers,
// which can't be reached here; written from this project's callers.
package com.amap.api.services.core;

public class LatLonPoint {
    private final double latitude;
    private final double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() { return latitude; }

    public double getLongitude() { return longitude; }
}
