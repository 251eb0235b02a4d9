// Plain stand-in for Tencent LiteAV's TXLivePusher (com.tencent.rtmp): the served SDK's native code can't
// load on the JVM. It pushes nothing: startPusher answers that the licence is invalid (see TXLiveBase);
// the camera preview and screen capture report their start events to the push listener.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePusher {
    public static final int PUSH_EVT_OPEN_CAMERA_SUCC = 1003;
    public static final int PUSH_EVT_SCREEN_CAPTURE_SUCC = 1004;
    public static final int CODE_FAILED = -1;
    public static final int CODE_LICENSE_INVALID = -5;

    public interface ITXAudioVolumeEvaluationListener {
        void onAudioVolumeEvaluationNotify(int volume);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ITXLivePushListener mListener;
    private TXLivePushConfig mConfig = new TXLivePushConfig();
    private boolean mPushing;

    public TXLivePusher(Context context) {
    }

    public void setPushListener(ITXLivePushListener listener) {
        mListener = listener;
    }

    /** Nothing is captured, so no volume is ever reported. */
    public void enableAudioVolumeEvaluation(int intervalMs) {
    }

    public void setAudioVolumeEvaluationListener(ITXAudioVolumeEvaluationListener listener) {
    }

    public TXLivePushConfig getConfig() {
        return mConfig;
    }

    public void setConfig(TXLivePushConfig config) {
        mConfig = config;
    }

    /** No flash here: false. */
    public boolean turnOnFlashLight(boolean enable) {
        return false;
    }

    public int startPusher(String url) {
        if (url == null || !url.startsWith("rtmp://")) return CODE_FAILED;
        if (!TXLiveBase.getInstance().isLicenceValid()) return CODE_LICENSE_INVALID;
        mPushing = true;
        return 0;
    }

    public void stopPusher() {
        mPushing = false;
    }

    public boolean isPushing() {
        return mPushing;
    }

    public void startCameraPreview(TXCloudVideoView view) {
        report(PUSH_EVT_OPEN_CAMERA_SUCC);
    }

    public void stopCameraPreview(boolean clearLastFrame) {
    }

    public void switchCamera() {
        mConfig.frontCamera = !mConfig.frontCamera;
    }

    public void startScreenCapture() {
        report(PUSH_EVT_SCREEN_CAPTURE_SUCC);
    }

    public void stopScreenCapture() {
    }

    private void report(int event) {
        mHandler.post(() -> {
            if (mListener != null) mListener.onPushEvent(event, new android.os.Bundle());
        });
    }
}
