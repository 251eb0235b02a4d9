// Plain stand-in for OpenInstall (com.fm.openinstall), an install-attribution service that can't be
// reached here: this install has no attribution, and reports are only logged.
package com.fm.openinstall;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.model.AppData;

public class OpenInstall {
    private static final String TAG = "OpenInstall";

    public static void init(Context context) {
        Log.d(TAG, "init (stand-in)");
    }

    /** Answers on the main thread with an AppData that has no channel and no data. */
    public static void getInstall(AppInstallAdapter adapter) {
        new Handler(Looper.getMainLooper()).post(() -> adapter.onInstall(new AppData(null, null)));
    }

    public static void reportRegister() {
        Log.d(TAG, "reportRegister (stand-in)");
    }

    public static void reportEffectPoint(String pointId, long pointValue) {
        Log.d(TAG, "reportEffectPoint " + pointId + " " + pointValue + " (stand-in)");
    }
}
