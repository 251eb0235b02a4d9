// Plain stand-in for Tencent LiteAV's TXLivePushConfig (com.tencent.rtmp): the served SDK's native code
// can't load on the JVM; written from this project's callers.
package com.tencent.rtmp;

public class TXLivePushConfig {
    boolean frontCamera = true;
    boolean pureAudio;

    public void setFrontCamera(boolean front) {
        frontCamera = front;
    }

    public void enablePureAudioPush(boolean enable) {
        pureAudio = enable;
    }
}
