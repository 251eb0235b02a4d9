// Working replacement of GSYVideoPlayer's Debuger (com.shuyu.gsyvideoplayer.utils), written from this
// project's callers: switches the player's logging on.
package com.shuyu.gsyvideoplayer.utils;

import android.util.Log;

public class Debuger {
    private static boolean sDebug;

    public static void enable() {
        sDebug = true;
    }

    public static void printfLog(String message) {
        if (sDebug) Log.d("GSYVideoPlayer", message);
    }
}
