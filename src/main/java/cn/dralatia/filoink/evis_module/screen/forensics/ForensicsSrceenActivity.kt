/*
 * Runs screen-recording evidence capture by streaming the screen over RTMP. Once permissions are
 * granted, the view model loads the maximum push duration, and that result builds the push UI and
 * the timer. Tapping start fetches an RTMP URL and starts screen capture. The pusher's
 * capture-success callback then starts the push and the timer. Every stop path goes through
 * stopPusherAndTimer, which also asks the view model to stop RTMP. That request's result opens a
 * preview dialog, and its confirm button submits the evidence and leads to the completion screen.
 */
package cn.dralatia.filoink.evis_module.screen.forensics

import android.Manifest
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.WindowManager

import cn.dralatia.android.qupermission.permission
import cn.dralatia.android.qurouter.IRouter
import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.qurouter.parse
import cn.dralatia.android.quuikit.dialog.QuDialogFragment
import cn.dralatia.android.quuikit.dialog.createAlertDialog
import cn.dralatia.android.quuikit.dialog.createCommonDialog
import cn.dralatia.android.quuikit.dialog.createProgressDialog
import cn.dralatia.android.qurouter.QuActivityManager
import cn.dralatia.filoink.R
import cn.dralatia.filoink.baselib.RuntimeDenied
import cn.dralatia.filoink.baselib.components.Icons
import cn.dralatia.filoink.baselib.components.appbar.IAppbar
import cn.dralatia.filoink.baselib.dto.constants.EvidencePagerType
import cn.dralatia.filoink.baselib.dto.constants.ForensicsType
import cn.dralatia.filoink.common.BaseActivity
import cn.dralatia.filoink.common.mvrx.isComplete
import cn.dralatia.filoink.common.mvrx.isFail
import cn.dralatia.filoink.common.mvrx.isLoading
import cn.dralatia.filoink.common.mvrx.isSuccess
import cn.dralatia.filoink.evis_module.PhoneStateBroadcastReceiver
import cn.dralatia.filoink.evis_module.unregister
import cn.dralatia.filoink.evis_module.audio.forensics.ForensicsAudioState
import cn.dralatia.filoink.evis_module.audio.forensics.ForensicsAudioVM
import cn.dralatia.filoink.evis_module.audio.form.ForensicsBizHelper
import cn.dralatia.filoink.evis_module.complete.EvisCompleteActivity
import cn.dralatia.filoink.evis_module.photo.BaseEvidenceFormActivity
import cn.dralatia.filoink.evis_module.screen.preview.VideoPreviewDialogView
import cn.dralatia.filoink.extensions.throttleFirstClick
import cn.dralatia.filoink.rtmp.PusherStateCode
import cn.dralatia.filoink.rtmp.PusherStateListener
import cn.dralatia.filoink.rtmp.RtmpNetworkHelper
import cn.dralatia.filoink.rtmp.RtmpPushTimer
import cn.dralatia.filoink.rtmp.TXRtmpPusher

import com.airbnb.mvrx.ActivityViewModelContext
import com.airbnb.mvrx.MvRxViewModelProvider
import com.airbnb.mvrx.UniqueOnly
import com.airbnb.mvrx.lifecycleAwareLazy
import com.blankj.utilcode.util.StringUtils

import kotlinx.android.synthetic.main.activity_forensics_screen_record2.*

/**
 * @ClassName ForensicsSrceenActivity
 * @Description 录屏取证
 */
class ForensicsSrceenActivity : BaseActivity() {
    //腾讯推流器
    var mPusher = TXRtmpPusher()

    // Created in initWidget and bound to the activity lifecycle; its disconnect callback only acts
    // while a push is running.
    private var mNetworkHelper: RtmpNetworkHelper? = null

    // Kept so initBroadcastReceiver can unregister the previous receiver before registering again,
    // so repeated permission grants never stack receivers.
    private var phoneStateBroadcastReceiver: PhoneStateBroadcastReceiver? = null

    // Null until the maximum duration has loaded and the GPS check has passed; every use goes
    // through ?., so stopping before then skips the timer.
    private var mRtmpTimer: RtmpPushTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the display awake while recording, since the screen is the recorded content.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun getLayoutRes() = R.layout.activity_forensics_screen_record2

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is consumed here so an active recording cannot be left without the
        // confirmation in ifDrop.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ifDrop()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun initWidget() {
        requestPermission()
        mNetworkHelper = RtmpNetworkHelper(this.lifecycle)
        mNetworkHelper?.onNetDisconnected {
            // A disconnect while idle is ignored. The error dialog is posted 500 ms later, after
            // the stop calls have run.
            if (mPusher.isPushing()) {
                stopPusherAndTimer()
                Handler().postDelayed({
                    ForensicsBizHelper.showNetWorkErrorDialog(supportFragmentManager)
                }, 500)
            }
        }
        mPusher.apply {
            bindLifeCycle(this@ForensicsSrceenActivity.lifecycle)
            // No preview view is attached; the pusher only captures the screen.
            this.txCloudVideoView = null
            addPusherListener(object : PusherStateListener {
                override fun onStateChange(code: Int, value: Any?) {
                    handlePushState(code, value)
                }
            })
        }
    }

    // Pusher callbacks drive the flow: capture success starts the push, capture failure stops
    // capture, a stopped push resets the button, and NEED_STOP_PUSH_ERROR takes the same path as a
    // network disconnect.
    private fun handlePushState(code: Int, value: Any?) {
        when (code) {
            //录屏采集开始成功
            PusherStateCode.SCREEN_CAPTURE_SUCCEED -> {
                // The push and the timer start only after capture is confirmed, so the limit
                // counts real streaming time.
                mPusher.startPusher()
                mRtmpTimer?.startTimer()
                renderPushStartUI()
            }
            // 录屏采集失败
            PusherStateCode.SCREEN_CAPTURE_FAILED -> {
                mPusher.stopScreenCapture()
            }
            // 推流结束
            PusherStateCode.PUSH_STOPPED -> {
                renderPushStopUI()
            }
            // 网络断开
            PusherStateCode.NEED_STOP_PUSH_ERROR -> {
                stopPusherAndTimer()
                Handler().postDelayed({
                    ForensicsBizHelper.showNetWorkErrorDialog(supportFragmentManager)
                }, 500)
            }
        }
    }

    private fun renderPushStartUI() {
        // Selected state plus a red tint marks recording; renderPushStopUI undoes both, and a
        // color of 0 clears the filter.
        iv_start.isSelected = true
        iv_start.setColorFilter(Color.parseColor("#CC3333"))
    }

    private fun renderPushStopUI() {
        iv_start.isSelected = false
        iv_start.setColorFilter(0)
    }

    private fun requestPermission() {
        val permissions = listOf(
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        )
        // On denial, RuntimeDenied picks between its two callbacks: closing the screen or asking
        // again.
        this.permission().runtime().permission(permissions).denied(
                RuntimeDenied({
                    finish()
                }, {
                    requestPermission()
                })
        ).granted {
            // The order matters: the call receiver and location start first, and getMaxRtmpSeconds
            // is what eventually triggers initializePushView through the maxRtmpSeconds
            // subscription.
            initBroadcastReceiver()
            vm.startLocate()
            vm.getMaxRtmpSeconds()
        }.start()
    }

    private fun initBroadcastReceiver() {
        phoneStateBroadcastReceiver?.unregister(this)
        phoneStateBroadcastReceiver = PhoneStateBroadcastReceiver.register(this, phoneCallLi = {
            if (mPusher.isPushing() || mPusher.isScreenCapture()) {
                stopPusherAndTimer()
            }
        }, lifecycle = lifecycle)
    }

    /**
     * 初始化推流界面
     */
    fun initializePushView(maxRtmpSeconds: Long) {
        // If the GPS check fails, nothing below runs, so no timer is created and the start button
        // gets no click handler.
        if (!ForensicsBizHelper.checkGpsEnable(supportFragmentManager, this@ForensicsSrceenActivity)) {
            return
        }
        // When the maximum duration is reached, the timer callback stops everything; its
        // isOverTime flag is read later in showPreview.
        mRtmpTimer = RtmpPushTimer(maxRtmpSeconds, {
            stopPusherAndTimer()
        }, this@ForensicsSrceenActivity.lifecycle)
        //添加返回点击监听
        app_bar.apply {
            setState(IAppbar.State(Icons.ARROW_LEFT, "录屏取证"))
            onBack {
                this@ForensicsSrceenActivity.ifDrop()
            }
            setBGColor(Color.WHITE)
        }
        //初始化文案
        noteTips.text = StringUtils.getString(R.string.screen_note_tips,
                ForensicsBizHelper.mapperSeconds2Hour(maxRtmpSeconds))

        //点击事件
        iv_start.throttleFirstClick {
            //录屏中则停止推流，否则获取推流地址
            if (mPusher.isScreenCapture()) {
                // While a timer exists and canStopRtmp() is false, the tap is ignored and
                // recording continues. With no timer, the stop goes ahead.
                mRtmpTimer?.let {
                    if (!it.canStopRtmp()) {
                        return@throttleFirstClick
                    }
                }
                stopPusherAndTimer()
            } else {
                // Not capturing means idle, so a tap requests a URL. Capture starts in the
                // getRtmpUrlReq success handler.
                getRtmpUrl()
            }
        }
    }

    /**
     * 停止推流与计时
     */
    fun stopPusherAndTimer() {
        // Capture, push and timer are stopped locally first, then vm.stopRtmp() is called. Its
        // stopRtmpReq result opens the preview.
        mPusher.stopScreenCapture()
        mPusher.stopPusher()
        mRtmpTimer?.stopTimer()
        vm.stopRtmp()
    }

    /**
     * 弹出录制声明
     */
    private fun showTipsDialog() {
        supportFragmentManager.createAlertDialog("温馨提示", "请注意，通过录屏取证进行录屏时，如需要访问其他APP进行取证，请务必将需要取证的APP退出，并将【登录过程】录制在录屏证据中，以保证证据完整性！", "我知道了") {

        }.show()
    }

    private fun getRtmpUrl() {
        // The evidence name comes from the ARG_NAME route argument, and the case id comes from the
        // intent set by route().
        vm.getRtmpUrl(parse(ARG_NAME), ForensicsType.Screen, BaseEvidenceFormActivity.getCaseId(intent))
    }

    /**
     * 观察对象的改变
     */
    override fun observeVM() {
        // submitReq is the final submission. Loading and completion show and hide progressDialog.
        vm.selectSubscribe(this, ForensicsAudioState::submitReq) { request ->
            request.isFail { error ->
                handleCommonError(error)
            }
            request.isLoading {
                progressDialog.show()
            }
            request.isComplete {
                progressDialog.dismiss()
            }
            request.isSuccess {
                // Jumps back to the "main" activity, and its callback closes this screen before
                // the completion page is routed with the submit result.
                QuActivityManager.INSTANCE.navigateToActivity("main") {
                    this@ForensicsSrceenActivity.finish()
                }
                EvisCompleteActivity.route(EvidencePagerType.EVIDENCE_QZ, ForensicsType.Screen, it,
                        BaseEvidenceFormActivity.getCaseId(intent)).go(this)
            }
        }
        // UniqueOnly keys the subscription so each URL result is delivered once, and capture is
        // not restarted by a replayed state.
        vm.selectSubscribe(this, ForensicsAudioState::getRtmpUrlReq, UniqueOnly("getRtmpUrlReq")) { request ->
            request.isFail { error ->
                handleCommonError(error)
            }
            request.isLoading {
                getRtmpLoading.show()
            }
            request.isComplete {
                getRtmpLoading.dismiss()
            }
            request.isSuccess {
                // A success with a null rtmp field starts nothing, and the button stays idle.
                it.rtmp?.let {
                    mPusher.setRtmpUrl(it)
                    mPusher.startScreenCapture()
                }
            }
        }
        vm.selectSubscribe(this, ForensicsAudioState::stopRtmpReq, UniqueOnly("stopRtmpReq")) { request ->
            request.isLoading {
                stopRtmpLoading.show()
            }
            request.isComplete {
                stopRtmpLoading.dismiss()
            }
            // The preview opens on both outcomes; a failed stop passes a null url.
            request.isSuccess { pushers ->
                showPreview(pushers.downloadUrl)
            }
            request.isFail {
                showPreview(null)
            }
        }
        vm.selectSubscribe(this, ForensicsAudioState::maxRtmpSeconds, UniqueOnly("maxRtmpSeconds")) { request ->
            request.isFail { error ->
                handleCommonError(error)
            }
            request.isSuccess {
                // The loaded maximum duration in seconds builds the push view and timer.
                initializePushView(it)
            }
            request.isLoading {
                getRtmpMaxTimeLoading.show()
            }
            request.isComplete {
                getRtmpMaxTimeLoading.dismiss()
            }
        }
    }


    fun showPreview(url: String?) {
        // Confirm submits through vm.submit(). Re-record only dismisses the dialog, leaving the
        // screen idle for a new start tap. vm.stopRtmpWithObservable() is handed over as the
        // dialog's URL task.
        VideoPreviewDialogView.show(ctx = this, url = url, fm = supportFragmentManager, reRecordText = "重新录屏", finishText = "确认取证", onConfirmClick = {
            vm.submit()
        }, onReRecordClick = {
            it.doDismiss()
        }, getRtmpUrlTask = vm.stopRtmpWithObservable(), errorHandler = {
            handleCommonError(it)
        })
        mRtmpTimer?.let {
            // The overtime notice is shown only when the timer itself ended the recording by
            // reaching its limit.
            if (it.isOverTime) {
                ForensicsBizHelper.showOverTimeDialog(supportFragmentManager)
            }
        }
    }

    // The view model is created lazily through MvRx with the "mvrx:arg" extra as its initial
    // argument.
    private val vm: ForensicsAudioVM by lifecycleAwareLazy(this) {
        MvRxViewModelProvider.get(
                ForensicsAudioVM::class.java,
                ForensicsAudioState::class.java,
                ActivityViewModelContext(this, intent.extras?.get("mvrx:arg")),
                ForensicsAudioVM::class.java.name
        )
    }

    // Each request has its own lazily created dialog, so dismissing one request's dialog never
    // closes another's.
    val progressDialog: QuDialogFragment by lazy {
        this.createProgressDialog("提交中...")
    }

    val getRtmpLoading: QuDialogFragment by lazy {
        this.createProgressDialog("初始化中...")
    }

    val stopRtmpLoading: QuDialogFragment by lazy {
        this.createProgressDialog("停止中...")
    }

    val getRtmpMaxTimeLoading: QuDialogFragment by lazy {
        this.createProgressDialog("初始化中...")
    }

    private fun ifDrop() {
        // When neither push nor capture is active, the screen closes at once. Otherwise it asks
        // first, and confirming returns to "main", discarding the recording.
        if (!mPusher.isPushing() && !mPusher.isScreenCapture()) {
            finish()
        } else {
            this@ForensicsSrceenActivity.createCommonDialog(
                    title = "确认退出",
                    message = "退出后，该录屏取证将无法保留，是否确认退出？",
                    onPositiveListener = {
                        QuActivityManager.INSTANCE.navigateToActivity("main") {
                            this@ForensicsSrceenActivity.finish()
                        }
                    }
            ).show()
        }
    }

    companion object {
        const val PATH = "forensics_screen_record2"

        const val ARG_NAME = "arg_name"

        /**
         * The name is always attached. arg_case_id is added only when caseId is non-null, so the
         * case id read back from the intent may be absent.
         */
        fun route(name: String, caseId: Long?): IRouter {
            val build = Router.getInstance().build(PATH).with(ARG_NAME, name)
            caseId?.let {
                build.with("arg_case_id", it)
            }
            return build
        }
    }
}
