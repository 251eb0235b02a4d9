// Replacement of AMap's AMapLocation (com.amap.api.location): the served SDK asks AMap's servers, which
// can't be reached here; written from this project's callers, it is a platform Location with an address
// and an error code. Codes other than LOCATION_SUCCESS are this replacement's own.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    public static final int ERROR_CODE_FAILURE_LOCATION = 6;
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;

    private int errorCode = LOCATION_SUCCESS;
    private String errorInfo = "success";
    private String address = "";

    public AMapLocation(Location location) {
        super(location);
    }

    public AMapLocation(int errorCode, String errorInfo) {
        super("");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() { return errorCode; }

    public String getErrorInfo() { return errorInfo; }

    /** "" when unknown or not asked for. */
    public String getAddress() { return address; }

    public void setAddress(String address) { this.address = address == null ? "" : address; }
}
