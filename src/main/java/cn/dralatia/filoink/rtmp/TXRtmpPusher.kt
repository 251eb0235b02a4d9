/*
 * Implements IRtmpController on top of TXLivePusher, translating its start results and push events
 * into PusherStateCode values that are sent to the registered PusherStateListener instances.
 * hasPushBegin is set only by the connect and push-begin events, so isPushing needs both the SDK
 * flag and a confirmed begin. bindLifeCycle ties teardown to ON_DESTROY.
 */
package cn.dralatia.filoink.rtmp

import android.os.Bundle
import android.util.Log

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import cn.dralatia.filoink.rtmp.PusherStateCode.CONNECT_SUCCEED
import cn.dralatia.filoink.rtmp.PusherStateCode.NEED_STOP_PUSH_ERROR
import cn.dralatia.filoink.rtmp.PusherStateCode.OPEN_CAMERA_SUCCEED
import cn.dralatia.filoink.rtmp.PusherStateCode.PUSH_BEGIN
import cn.dralatia.filoink.rtmp.PusherStateCode.PUSH_START_ERR
import cn.dralatia.filoink.rtmp.PusherStateCode.PUSH_STOPPED
import cn.dralatia.filoink.rtmp.PusherStateCode.SCREEN_CAPTURE_FAILED
import cn.dralatia.filoink.rtmp.PusherStateCode.SCREEN_CAPTURE_SUCCEED
import cn.dralatia.filoink.rtmp.PusherStateCode.VOLUME_CHANGE

import com.blankj.utilcode.util.Utils
import com.tencent.rtmp.ITXLivePushListener
import com.tencent.rtmp.TXLivePushConfig
import com.tencent.rtmp.TXLivePusher
import com.tencent.rtmp.ui.TXCloudVideoView

class TXRtmpPusher : IRtmpController, ITXLivePushListener, LifecycleObserver {
    var txCloudVideoView: TXCloudVideoView? = null

    private var rtmpUrl:String = ""
    private var hasPushBegin = false
    private var mIsScreenCapture = false
    private var flashLight = false
    private val txLivePlayer = TXLivePusher(Utils.getApp())
    private val stateChangeNotifierList = ArrayList<PusherStateListener>()

    init {
        txLivePlayer.setPushListener(this)
        initPusher()
    }

    private fun initPusher() {
        // Volume evaluation is enabled with an argument of 200, and each reading from the listener
        // is broadcast as VOLUME_CHANGE with the reported value.
        txLivePlayer.enableAudioVolumeEvaluation(200)
        txLivePlayer.setAudioVolumeEvaluationListener { i -> onPusherStateChange(VOLUME_CHANGE, i) }

        // Forces the back camera and reapplies the current flashLight value, so calling initPusher
        // again from applyConfig restores these settings before the reducer runs.
        txLivePlayer.config.apply {
            setFrontCamera(false)
            txLivePlayer.config = this
            txLivePlayer.turnOnFlashLight(flashLight)
        }
    }

    fun setRtmpUrl(url: String) {
        rtmpUrl = url
    }

    /**
     * The reducer receives the config after initPusher has reset it, and whatever it returns is
     * installed, whether the same object or a new one.
     */
    fun applyConfig(reducer: (TXLivePushConfig) -> TXLivePushConfig) {
        initPusher()
        val config = txLivePlayer.config
        val newConfig = reducer.invoke(config)
        txLivePlayer.config = newConfig
    }


    override fun startPusher() {
        // Ignored while a push is confirmed running. Only the two failure codes are reported here;
        // a successful start is reported later through onPushEvent, and any other result is only
        // logged.
        if(isPushing()) return
        val result = txLivePlayer.startPusher(rtmpUrl)
        Log.d("TXRtmpPusher", "startPusher code $result")
        when (result) {
            CODE_LICENSE_INVALID -> {
                onPusherStateChange(PUSH_START_ERR, "校验失败")
            }
            CODE_FAILED -> {
                onPusherStateChange(PUSH_START_ERR, "启动失败")
            }
        }
    }

    override fun stopPusher() {
        // Cleared before stopping so that isPushing turns false at once; PUSH_STOPPED is sent
        // whether or not a push was running.
        hasPushBegin = false
        txLivePlayer.stopPusher()
        onPusherStateChange(PUSH_STOPPED, null)
    }

    override fun stopCameraPreview() {
        txLivePlayer.stopCameraPreview(false)
    }

    override fun stopScreenCapture() {
        mIsScreenCapture = false
        txLivePlayer.stopScreenCapture()
    }

    override fun startCameraPreview() {
        txLivePlayer.startCameraPreview(txCloudVideoView)
    }

    override fun startScreenCapture() {
        mIsScreenCapture = true
        txLivePlayer.startScreenCapture()
    }

    override fun switchCamera() {
        txLivePlayer.switchCamera()
    }

    override fun triggerFlashlight() {
        // Toggles the local flag and applies it to the SDK; isFlashlightOpen reports this local
        // value, not state read back from the SDK.
        flashLight = !flashLight
        txLivePlayer.turnOnFlashLight(flashLight)
    }

    override fun isPushing(): Boolean {
        return txLivePlayer.isPushing && hasPushBegin
    }

    override fun isFlashlightOpen(): Boolean {
        return flashLight
    }

    override fun addPusherListener(li: PusherStateListener) {
        // A listener already in the list by equals is ignored, so it is notified once per change.
        if (stateChangeNotifierList.contains(li)) return
        stateChangeNotifierList.add(li)
    }

    override fun useFrontCamera(): Boolean {
        return false
    }

    override fun isScreenCapture(): Boolean {
        return mIsScreenCapture
    }

    fun onPusherStateChange(code: Int, value: Any?) {
        // Listeners are called in registration order, on whichever thread calls this method.
        stateChangeNotifierList.forEach { it.onStateChange(code, value) }
    }

    override fun onPushEvent(event: Int, bundle: Bundle?) {
        Log.d("TXRtmpPusher", "onPushEvent code " + event)
        // 1001 and 1002 both mark the push as begun, three error events collapse into
        // NEED_STOP_PUSH_ERROR, and the screen-capture outcomes 1004 and -1308 also update
        // mIsScreenCapture, so it follows the SDK's result and not only the start call.
        when (event) {
            1001 -> {
                hasPushBegin = true
                onPusherStateChange(CONNECT_SUCCEED, "连接成功")
            }

            1002 -> {
                hasPushBegin = true
                onPusherStateChange(PUSH_BEGIN, "开始推流")
            }
            -1307,
            3004,
            3005 -> {
                onPusherStateChange(NEED_STOP_PUSH_ERROR, "停止录屏")
            }

            1003 -> {
                onPusherStateChange(OPEN_CAMERA_SUCCEED, "启动摄像头成功")
            }

            1004 -> {
                mIsScreenCapture = true
                onPusherStateChange(SCREEN_CAPTURE_SUCCEED, "录屏启动成功")
            }

            -1308 -> {
                mIsScreenCapture = false
                onPusherStateChange(SCREEN_CAPTURE_FAILED, "录屏启动失败")
            }
        }
    }

    override fun onNetStatus(bundle: Bundle?) {}

    fun bindLifeCycle(lifecycle: Lifecycle) {
        lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Listeners are cleared first, so the PUSH_STOPPED sent by stopPusher reaches no one.
        clearListener()
        stopPusher()
        // A throw from either stop is caught so it does not escape the lifecycle callback; if
        // stopCameraPreview throws, stopScreenCapture is skipped.
        try {
            stopCameraPreview()
            stopScreenCapture()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun clearListener() {
        stateChangeNotifierList.clear()
    }

    companion object {
        private const val CODE_SUCCEED = 0
        private const val CODE_FAILED = -1
        private const val CODE_LICENSE_INVALID = -5
    }
}
