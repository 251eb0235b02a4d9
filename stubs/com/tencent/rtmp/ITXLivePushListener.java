// Plain stand-in for Tencent LiteAV's ITXLivePushListener (com.tencent.rtmp): the served SDK's native code
// can't load on the JVM; written from this project's callers.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePushListener {
    void onPushEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
