// Replacement of AMap's AMapLocationClient (com.amap.api.location): the served SDK asks AMap's servers,
// which can't be reached here; written from this project's callers, it answers from
// android.location.LocationManager's most recent last known location (and android.location.Geocoder for
// the address), once or every interval, on the main thread.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AMapLocationClient {
    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private AMapLocationClientOption mOption = new AMapLocationClientOption();
    private AMapLocationListener mListener;
    private boolean mStarted;
    private final Runnable mLocateTask = this::locate;

    public AMapLocationClient(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void startLocation() {
        mStarted = true;
        mHandler.removeCallbacks(mLocateTask);
        locate();
    }

    public void stopLocation() {
        mStarted = false;
        mHandler.removeCallbacks(mLocateTask);
    }

    public void onDestroy() {
        stopLocation();
        mListener = null;
        mExecutor.shutdown();
    }

    private void locate() {
        if (!mStarted || mExecutor.isShutdown()) return;
        AMapLocationClientOption option = mOption;
        mExecutor.execute(() -> {
            AMapLocation location = lastKnown(option.needAddress);
            mHandler.post(() -> {
                if (!mStarted) return;
                if (mListener != null) mListener.onLocationChanged(location);
                if (option.onceLocation) {
                    mStarted = false;
                } else {
                    mHandler.postDelayed(mLocateTask, Math.max(1000, option.interval));
                }
            });
        });
    }

    private AMapLocation lastKnown(boolean needAddress) {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            // Nothing new is measured in this stub: each answer is the newest cached fix among
            // enabled providers, so a device without one fails with code 6 even when location is
            // on, whereas AMap's client asks for a fresh position.
            for (String provider : manager.getProviders(true)) {
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            }
        } catch (SecurityException e) {
            return new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限");
        }
        if (best == null) {
            return new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION, "定位失败");
        }
        // The coordinates stay the platform's WGS-84 ones in this stub, unlike AMap's client,
        // which reports GCJ-02 coordinates within mainland China.
        AMapLocation location = new AMapLocation(best);
        if (needAddress && Geocoder.isPresent()) {
            try {
                List<Address> list = new Geocoder(mContext).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
                if (list != null && !list.isEmpty()) location.setAddress(addressLine(list.get(0)));
            } catch (Exception ignored) {
                // the fix stands without an address
            }
        }
        return location;
    }

    /** The address lines of a Geocoder Address, joined. */
    private static String addressLine(Address address) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            if (address.getAddressLine(i) != null) sb.append(address.getAddressLine(i));
        }
        return sb.toString();
    }
}
