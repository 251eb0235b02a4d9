// Plain stand-in for Tencent LiteAV's TXLiveBase (com.tencent.rtmp): the served SDK's native code can't
// load on the JVM, and its licence can't be verified here, so no licence is ever valid
// (TXLivePusher.startPusher answers that the licence is invalid).
package com.tencent.rtmp;

import android.content.Context;

public class TXLiveBase {
    private static final TXLiveBase INSTANCE = new TXLiveBase();
    private String mLicenceUrl;

    public static TXLiveBase getInstance() {
        return INSTANCE;
    }

    public static void setConsoleEnabled(boolean enabled) {
    }

    public static void setAppID(String appId) {
    }

    public void setLicence(Context context, String url, String key) {
        mLicenceUrl = url;
    }

    public String getLicenceInfo(Context context) {
        return "licence " + mLicenceUrl + ": not verified, the licence service can't be reached";
    }

    /** Always false: the licence can't be verified. */
    boolean isLicenceValid() {
        return false;
    }
}
