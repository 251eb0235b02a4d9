// Replacement of AMap's AMapException (com.amap.api.services.core): the served SDK asks AMap's servers,
// which can't be reached here; written from this project's callers. Codes other than CODE_AMAP_SUCCESS
// are this replacement's own.
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
    public static final int CODE_AMAP_NO_ADDRESS = 1901;
    public static final int CODE_AMAP_GEOCODER_FAILED = 1902;

    private final int errorCode;

    public AMapException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() { return errorCode; }
}
