// Replacement of AMap's GeocodeSearch (com.amap.api.services.geocoder): the served SDK asks AMap's
// servers, which can't be reached here; written from this project's callers, it finds the address of a
// point with android.location.Geocoder, blocking or off the main thread.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;

import java.util.List;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Context mContext;
    private OnGeocodeSearchListener mListener;

    public GeocodeSearch(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        mListener = listener;
    }

    public RegeocodeAddress getFromLocation(RegeocodeQuery query) throws AMapException {
        if (!Geocoder.isPresent()) {
            throw new AMapException("no geocoder", AMapException.CODE_AMAP_GEOCODER_FAILED);
        }
        List<Address> list;
        try {
            // The query's radius and latLonType are ignored, and the point goes to the platform
            // geocoder as given. AMap's SDK instead reads latLonType to tell GPS points from
            // points in its own coordinates.
            list = new Geocoder(mContext).getFromLocation(
                    query.getPoint().getLatitude(), query.getPoint().getLongitude(), 1);
        } catch (Exception e) {
            throw new AMapException(String.valueOf(e.getMessage()), AMapException.CODE_AMAP_GEOCODER_FAILED);
        }
        if (list == null || list.isEmpty()) {
            throw new AMapException("no address", AMapException.CODE_AMAP_NO_ADDRESS);
        }
        Address address = list.get(0);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            if (address.getAddressLine(i) != null) sb.append(address.getAddressLine(i));
        }
        return new RegeocodeAddress(sb.toString());
    }

    /** Answers the listener on the main thread. */
    public void getFromLocationAsyn(RegeocodeQuery query) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            RegeocodeAddress address = null;
            int code;
            try {
                address = getFromLocation(query);
                code = AMapException.CODE_AMAP_SUCCESS;
            } catch (AMapException e) {
                code = e.getErrorCode();
            }
            RegeocodeResult result = new RegeocodeResult(query, address);
            int rCode = code;
            main.post(() -> {
                if (mListener != null) mListener.onRegeocodeSearched(result, rCode);
            });
        }).start();
    }
}
