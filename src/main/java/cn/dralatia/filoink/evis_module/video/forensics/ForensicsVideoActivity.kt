/*
 * Records video evidence by pushing the camera stream over RTMP, then offers a preview from which
 * the user can submit or record again. Once permissions are granted, the view model loads the
 * maximum push duration and the location. A successful duration result creates the push timer and
 * starts the camera preview. Pressing record asks the view model for an RTMP URL, and success
 * starts the pusher and timer. Every stop path goes through stopPusherAndTimer, whose view-model
 * result opens the preview dialog. mPusher and mRtmpTimer are the state shared by all of these
 * callbacks.
 */
package cn.dralatia.filoink.evis_module.video.forensics

import android.Manifest
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.KeyEvent
import android.view.WindowManager

import cn.dralatia.android.qupermission.permission
import cn.dralatia.android.qurouter.IRouter
import cn.dralatia.android.qurouter.QuActivityManager
import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.qurouter.parse
import cn.dralatia.android.quuikit.dialog.QuDialogFragment
import cn.dralatia.android.quuikit.dialog.createAlertDialog
import cn.dralatia.android.quuikit.dialog.createCommonDialog
import cn.dralatia.android.quuikit.dialog.createProgressDialog
import cn.dralatia.android.quuikit.ifShow
import cn.dralatia.filoink.R
import cn.dralatia.filoink.baselib.RuntimeDenied
import cn.dralatia.filoink.baselib.dto.constants.EvidencePagerType
import cn.dralatia.filoink.baselib.dto.constants.ForensicsType
import cn.dralatia.filoink.common.BaseActivity
import cn.dralatia.filoink.common.mvrx.isComplete
import cn.dralatia.filoink.common.mvrx.isFail
import cn.dralatia.filoink.common.mvrx.isLoading
import cn.dralatia.filoink.common.mvrx.isSuccess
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
import com.blankj.utilcode.util.ThreadUtils

import kotlinx.android.synthetic.main.activity_forensics_video_record2.*

class ForensicsVideoActivity : BaseActivity() {

    override fun getLayoutRes(): Int = R.layout.activity_forensics_video_record2
    // Activity-scoped view model keyed by its class name and seeded from the "mvrx:arg" extra. All
    // request results reach this screen through the subscriptions in observeVM.
    private val vm: ForensicsAudioVM by lifecycleAwareLazy(this) {
        MvRxViewModelProvider.get(
            ForensicsAudioVM::class.java,
            ForensicsAudioState::class.java,
            ActivityViewModelContext(this, intent.extras?.get("mvrx:arg")),
            ForensicsAudioVM::class.java.name
        )
    }
    private var mNetworkHelper: RtmpNetworkHelper? = null
    // The three progress dialogs are created lazily on first use and are shown and dismissed only
    // from the Loading and Complete states of their matching requests.
    private val getRtmpLoading: QuDialogFragment by lazy {
        createProgressDialog(
            title = "等待中..."
        )
    }
    private val progressDialog: QuDialogFragment by lazy {
        createProgressDialog(
            title = "提交中..."
        )
    }
    private val stopRtmpLoading: QuDialogFragment by lazy {
        createProgressDialog(
            title = "停止中..."
        )
    }

    companion object {
        const val PATH = "forensics_video_record"
        const val ARG_NAME = "arg_name"
        /**
         * The case id extra is added only when non-null, so a missing case leaves the intent
         * without that key. The name is read back with parse(ARG_NAME) when recording starts.
         */
        fun route(name: String, caseId: Long?): IRouter {
            return Router.instance.build(PATH)
                .with(ARG_NAME, name)
                .apply {
                    if (caseId != null) {
                        with("arg_case_id", caseId)
                    }
                }
        }
    }

    private var mPusher: TXRtmpPusher = TXRtmpPusher()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The screen stays on for the whole activity so the display does not sleep during a
        // recording.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun initWidget() {
        //初始化计时器
        tv_duration.text = "00:00:00"
        tv_duration.bindLifeCycle(lifecycle)
        // The granted branch is what triggers loading the duration limit, so no preview or timer
        // exists until permission is given.
        requestPermission()
        mNetworkHelper = RtmpNetworkHelper(lifecycle)
        // A disconnect matters only while pushing. The stream is stopped first, and the error
        // dialog appears 500 ms later.
        mNetworkHelper?.onNetDisconnected {
            if (mPusher.isPushing()) {
                stopPusherAndTimer()
                Handler().postDelayed(
                    {
                        ForensicsBizHelper.showNetWorkErrorDialog(supportFragmentManager)
                    }, 500
                )
            }
        }
        // The preview view is attached here, before initializePushView can call
        // startCameraPreview.
        mPusher.bindLifeCycle(lifecycle)
        mPusher.txCloudVideoView = pusherView
        mPusher.addPusherListener(object : PusherStateListener {
            override fun onStateChange(code: Int, msg: Any?) {
                handlePushState(code, msg)
            }
        })
        initBottomBar()

        // The reminder to film the surroundings first appears 500 ms after setup, independent of
        // the permission flow.
        ThreadUtils.runOnUiThreadDelayed({
            supportFragmentManager.createAlertDialog(
                "温馨提示",
                "请注意，通过录像取证进行录像时，为了提高证据的真实性与有效性，请先拍摄周围环境！",
                "我知道了"
            ).show()
        }, 500)
    }

    private fun initBottomBar() {

        bottomOperBar.cameraSwitchBtn.throttleFirstClick {
            mPusher.switchCamera()
        }

        bottomOperBar.cancelBtn.throttleFirstClick {
            onCancelClick()
        }

        // Acts as a start/stop toggle. While pushing with a timer, a stop happens only if
        // canStopRtmp allows it; otherwise the click is ignored. Without a timer, pushing stops
        // unconditionally.
        bottomOperBar.recordBtn.throttleFirstClick {
            if (mPusher.isPushing()) {
                if (mRtmpTimer != null) {
                    if (mRtmpTimer!!.canStopRtmp()) {
                        stopPusherAndTimer()
                        return@throttleFirstClick
                    }else{
                        return@throttleFirstClick
                    }
                }
                stopPusherAndTimer()
            } else {
                // The timer display starts before the URL arrives. The getRtmpUrlReq failure
                // branch reverts it through renderPushStopUI.
                renderPushStartUI()
                val name = parse<String>(ARG_NAME)
                val type = ForensicsType.Video
                vm.getRtmpUrl(
                    name = name,
                    type = type,
                    cId = BaseEvidenceFormActivity.getCaseId(intent)
                )
            }
        }

        bottomOperBar.setRecordType("视频")

    }


    // Only these two pusher codes are handled; every other code is ignored. The record button and
    // duration display are reset only through PUSH_STOPPED, not in stopPusherAndTimer.
    private fun handlePushState(code: Int, msg: Any?) {
        when (code) {
            PusherStateCode.NEED_STOP_PUSH_ERROR -> {
                //网络连接断开
                stopPusherAndTimer()
                Handler().postDelayed(
                    {
                        ForensicsBizHelper.showNetWorkErrorDialog(supportFragmentManager)
                    }, 500
                )
            }
            PusherStateCode.PUSH_STOPPED -> {
                renderPushStopUI()
            }
        }
    }


    private fun requestPermission() {
        val audio = Manifest.permission.RECORD_AUDIO
        val camera = Manifest.permission.CAMERA
        val coarse = Manifest.permission.ACCESS_COARSE_LOCATION
        val fine = Manifest.permission.ACCESS_FINE_LOCATION
        val permissions = listOf(audio, camera, fine, coarse)
        // The denied callback gets two actions, one that finishes the activity and one that
        // repeats this request. Granting loads the duration limit and starts locating.
        this.permission()
            .runtime()
            .permission(permissions)
            .denied(RuntimeDenied({ finish() }, { requestPermission() }))
            .granted {
                vm.getMaxRtmpSeconds()
                vm.startLocate()
            }.start()
    }


    // Reached from the maxRtmpSeconds success branch. If the GPS check fails, no timer is created
    // and the preview does not start.
    private fun initializePushView(maxRtmpSeconds: Long) {
        //检查定位
        if (ForensicsBizHelper.checkGpsEnable(supportFragmentManager, this)) {
            //开启了定位功能
            mRtmpTimer = RtmpPushTimer(
                maxRtmpSeconds,
                onTimerFinished = {
                    stopPusherAndTimer()
                }, lifecycle = lifecycle
            )
            mPusher.startCameraPreview()
        }
    }

    private fun renderPushStartUI() {
        tv_duration.startTimer()
        bottomOperBar.recordBtn.isSelected = true
    }

    private fun renderPushStopUI() {
        bottomOperBar.recordBtn.isSelected = false
        tv_duration.stopTimer()
    }


    // Stays null until the duration limit loads and the GPS check passes. Every use goes through a
    // null check or a safe call.
    private var mRtmpTimer: RtmpPushTimer? = null

    override fun onPause() {
        super.onPause()
        // Leaving the foreground ends an active push, and that stop also leads into the preview
        // flow.
        if (mPusher.isPushing()) {
            Log.d(LOG_TAG, "isPushing")
            stopPusherAndTimer()
        } else {
            Log.d(LOG_TAG, "is not pushing")
        }
    }

    private fun isOverTime(): Boolean {
        // With no timer, this reports false, so no overtime dialog is shown.
        return mRtmpTimer?.isOverTime ?: false
    }

    // Shuts down the preview, pusher and timer, then tells the view model to stop the stream. The
    // stopRtmpReq subscription reacts to that by opening the preview.
    private fun stopPusherAndTimer() {
        mPusher.stopCameraPreview()
        mPusher.stopPusher()
        mRtmpTimer?.stopTimer()
        vm.stopRtmp()
    }

    private fun onCancelClick() {
        // A confirmation is needed only while pushing, because the recording is lost on exit.
        // Otherwise the activity closes at once.
        if (mPusher.isPushing()) {
            createCommonDialog(
                "确认退出",
                "退出后，该录像取证将无法保留，是否确认退出？"
            ) {
                finish()
            }.show()
        } else {
            finish()
        }
    }


    override fun observeVM() {
        // Each subscription uses a distinct UniqueOnly id so that the same result is not delivered
        // again.
        vm.selectSubscribe(this, ForensicsAudioState::submitReq, UniqueOnly("submitAction")) {
            it.isFail {
                handleCommonError(it)
            }
            it.isLoading {
                progressDialog.show()
            }
            it.isComplete {
                progressDialog.dismiss()
            }
            it.isSuccess {
                // Returns to the activity registered as "main" and finishes this one, then opens
                // the completion screen with the returned forensics id.
                QuActivityManager.INSTANCE.navigateToActivity("main") {
                    finish()
                }
                EvisCompleteActivity.route(
                    EvidencePagerType.EVIDENCE_QZ,
                    ForensicsType.Video,
                    forensicsId = it,
                    caseId = BaseEvidenceFormActivity.getCaseId(intent)
                )
                    .go(this)
            }
        }
        vm.selectSubscribe(this, ForensicsAudioState::getRtmpUrlReq, UniqueOnly("getRtmpUrlReq")) {
            it.isFail {
                renderPushStopUI()
                handleError(it)
            }
            it.isComplete {
                getRtmpLoading.dismiss()
            }
            it.isLoading {
                getRtmpLoading.show()
            }
            it.isSuccess {
                // Pushing and the timer start only when the response carries an RTMP URL.
                if (it.rtmp != null) {
                    mPusher.setRtmpUrl(it.rtmp!!)
                    mPusher.startPusher()
                    mRtmpTimer?.startTimer()
                }
            }
        }
        // The preview opens on both outcomes: with the download URL on success, or with null on
        // failure.
        vm.selectSubscribe(this, ForensicsAudioState::stopRtmpReq, UniqueOnly("stopRtmpReq")) {
            it.isLoading {
                stopRtmpLoading.show()
            }
            it.isComplete {
                stopRtmpLoading.dismiss()
            }
            it.isSuccess {
                showPreview(it.downloadUrl)
            }
            it.isFail {
                showPreview(null)
            }
        }
        // The location row appears only once a non-null location arrives, showing its address
        // followed by "附近".
        vm.selectSubscribe(this, ForensicsAudioState::location, UniqueOnly("location")) {
            if (it != null) {
                locationContainer.ifShow {
                    true
                }
                tvLocationInfo.text = "${it.address}附近"
            }
        }

        vm.selectSubscribe(this, ForensicsAudioState::maxRtmpSeconds, UniqueOnly("maxRtmpSeconds")) {
            it.isSuccess {
                // The loaded limit in seconds becomes the RtmpPushTimer duration.
                initializePushView(it)
            }
            it.isFail {
                handleCommonError(it)
            }
        }
    }

    private fun showPreview(url: String?) {
        // The dialog also receives the observable from stopRtmpWithObservable, along with an error
        // handler for it. "确认取证" submits the evidence. "重新录像" dismisses the dialog and restarts
        // the camera preview so a new recording can begin.
        val observable = vm.stopRtmpWithObservable()
        VideoPreviewDialogView
            .show(this,
                url,
                supportFragmentManager,
                "重新录像",
                "确认取证",
                {
                    vm.submit()
                },
                {
                    it.doDismiss()
                    mPusher.startCameraPreview()
                },
                observable,{
                    handleCommonError(it)
                }
            )
        // If the push ended because the limit was reached, the overtime dialog is shown on top of
        // the preview.
        if (isOverTime()) {
            ForensicsBizHelper.showOverTimeDialog(supportFragmentManager)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back uses the same confirm-or-finish path as the cancel button and is always consumed
        // here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onCancelClick()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

}
