// Replacement of AMap's AMapLocationListener (com.amap.api.location): the served SDK asks AMap's servers,
// which can't be reached here; written from this project's callers.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
