/*
 * Records audio evidence by pushing microphone audio over RTMP under a time limit, then lets the
 * user preview it and submit or record again. Granted permissions start the flow: the view model
 * loads the maximum duration and the location, and a successful duration result creates
 * `mRtmpTimer` and wires the record button. A tap requests an RTMP URL, and its success starts
 * `mPusher`, the timer and the recording UI. Stopping goes through `stopPusherAndTimer`, whose
 * `vm.stopRtmp` result opens the preview dialog, and a successful submit leaves for the completion
 * screen.
 */
package cn.dralatia.filoink.evis_module.audio.forensics

import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import cn.dralatia.android.qupermission.permission
import cn.dralatia.android.qurouter.IRouter
import cn.dralatia.android.qurouter.QuActivityManager
import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.qurouter.parse
import cn.dralatia.android.quuikit.ifShow
import cn.dralatia.android.quuikit.dialog.QuDialogFragment
import cn.dralatia.android.quuikit.dialog.createCommonDialog
import cn.dralatia.android.quuikit.dialog.createProgressDialog
import cn.dralatia.filoink.R
import cn.dralatia.filoink.baselib.RuntimeDenied
import cn.dralatia.filoink.baselib.components.Icons
import cn.dralatia.filoink.baselib.components.appbar.FLAppBar
import cn.dralatia.filoink.baselib.components.appbar.IAppbar
import cn.dralatia.filoink.baselib.dto.constants.EvidencePagerType
import cn.dralatia.filoink.baselib.dto.constants.ForensicsType
import cn.dralatia.filoink.common.BaseActivity
import cn.dralatia.filoink.common.mvrx.isComplete
import cn.dralatia.filoink.common.mvrx.isFail
import cn.dralatia.filoink.common.mvrx.isLoading
import cn.dralatia.filoink.common.mvrx.isSuccess
import cn.dralatia.filoink.evis_module.PhoneStateBroadcastReceiver
import cn.dralatia.filoink.evis_module.audio.dialog.AudioConfirmOrReRecordDialog
import cn.dralatia.filoink.evis_module.audio.form.ForensicsBizHelper
import cn.dralatia.filoink.evis_module.complete.EvisCompleteActivity
import cn.dralatia.filoink.evis_module.photo.BaseEvidenceFormActivity
import cn.dralatia.filoink.extensions.throttleFirstClick
import cn.dralatia.filoink.rtmp.PusherStateCode
import cn.dralatia.filoink.rtmp.PusherStateListener
import cn.dralatia.filoink.rtmp.RtmpNetworkHelper
import cn.dralatia.filoink.rtmp.RtmpPushTimer
import cn.dralatia.filoink.rtmp.TXRtmpPusher
import cn.dralatia.filoink.widget.timerview.TimerTextView
import cn.dralatia.filoink.widget.waveview.QuWaveView

import com.airbnb.mvrx.ActivityViewModelContext
import com.airbnb.mvrx.MvRxViewModelProvider
import com.airbnb.mvrx.UniqueOnly
import com.airbnb.mvrx.lifecycleAwareLazy

class ForensicsAudioActivity : BaseActivity() {

    /**
     * Created in `initWidget` and tied to the activity lifecycle.
     */
    private var mNetworkHelper: RtmpNetworkHelper? = null

    private var phoneStateBroadcastReceiver: PhoneStateBroadcastReceiver? = null
    /**
     * Stays null until the maximum duration has loaded and the GPS check has passed, so every use
     * goes through `?.`.
     */
    internal var mRtmpTimer: RtmpPushTimer? = null
    /**
     * The three progress dialogs are built lazily, on their first `show()`.
     */
    private val progressDialog: QuDialogFragment by lazy {
        createProgressDialog("提交中...")
    }
    private val getRtmpUrlLoading: QuDialogFragment by lazy {
        createProgressDialog("正在初始化...")
    }
    private val stopRtmpLoading: QuDialogFragment by lazy {
        createProgressDialog("正在停止推流...")
    }

    /**
     * Builds the view model through MvRx, keyed by the class name, with the `"mvrx:arg"` intent
     * extra as its initial argument.
     */
    private val vm: ForensicsAudioVM by lifecycleAwareLazy(this) {
        MvRxViewModelProvider.get(
            ForensicsAudioVM::class.java, ForensicsAudioState::class.java,
            ActivityViewModelContext(
                this,
                intent.extras?.get("mvrx:arg")
            ),
            ForensicsAudioVM::class.java.name
        )
    }
    internal var mPusher: TXRtmpPusher = TXRtmpPusher()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the display on for the whole recording screen.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_forensics_audio2
    }

    /**
     * Asks for permissions first, because the rest of the setup runs only from the granted
     * callback.
     */
    override fun initWidget() {
        requestPermission()
        mNetworkHelper = RtmpNetworkHelper(lifecycle).apply {
            // A lost network only matters while pushing: the push is stopped, and the error dialog
            // follows 500 ms later.
            onNetDisconnected {
                if (mPusher.isPushing()) {
                    stopPusherAndTimer()
                    Handler().postDelayed({
                        ForensicsBizHelper.showNetWorkErrorDialog(supportFragmentManager)
                    }, 500)
                }
            }
        }
        mPusher.bindLifeCycle(lifecycle)
        // No video view is attached, and the push is set to pure audio when it starts.
        mPusher.txCloudVideoView = null
        mPusher.addPusherListener(object : PusherStateListener {
            override fun onStateChange(eventCode: Int, param: Any?) {
                handlePushState(eventCode, param)
            }
        })
    }

    private fun handlePushState(eventCode: Int, param: Any?) {
        when (eventCode) {
            // 推流开始
            PusherStateCode.PUSH_BEGIN -> renderPushStartUI()

            // 推流结束
            PusherStateCode.PUSH_STOPPED -> renderPushStopUI()

            //分贝值
            PusherStateCode.VOLUME_CHANGE -> {
                // A non-numeric parameter is ignored, and a fractional value is truncated, so 37.8
                // reaches the wave view as 37.
                if (param !is Number) return
                findViewById<QuWaveView>(R.id.wave_view).onAmplitudeChange(param.toInt())
            }

            // 网络异常
            PusherStateCode.NEED_STOP_PUSH_ERROR -> {
                // A pusher error follows the same path as a lost network: stop everything, then
                // show the network dialog after 500 ms.
                stopPusherAndTimer()
                Handler().postDelayed({
                    ForensicsBizHelper.showNetWorkErrorDialog(supportFragmentManager)
                }, 500)
            }
        }
    }

    /**
     * Every path that calls this ends at the preview dialog, because `vm.stopRtmp` drives
     * `stopRtmpReq`. If the timer is not yet created, only the pusher and the view model are
     * stopped.
     */
    internal fun stopPusherAndTimer() {
        mPusher.stopPusher()
        mRtmpTimer?.stopTimer()
        vm.stopRtmp()
    }

    @SuppressLint("MissingPermission")
    private fun requestPermission() {
        // Asks for microphone and location together. A denial either finishes the activity or asks
        // again, through `RuntimeDenied`.
        this@ForensicsAudioActivity.permission()
            .runtime()
            .permission(
                listOf(
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            ).granted {
                // The receiver is registered before anything else so that phone events are handled
                // from the start, and the duration and location requests run only after all
                // permissions are granted.
                initBroadcastReceiver()
                resetRecord()
                vm.getMaxRtmpSeconds()
                vm.startLocate()
            }.denied(RuntimeDenied(::finish, ::requestPermission))
            .start()
    }

    private fun initBroadcastReceiver() {
        //监听电话事件
        phoneStateBroadcastReceiver =
            PhoneStateBroadcastReceiver.register(this, {
                // An incoming phone event stops the push only if one is running.
                if (mPusher.isPushing()) stopPusherAndTimer()
            }, lifecycle)
    }

    internal fun initializeRecordView(maxSeconds: Long) {
        //校验GPS定位功能是否开启
        if (!ForensicsBizHelper.checkGpsEnable(supportFragmentManager, this)) return

        // When the countdown of `maxSeconds` ends, the push is stopped the same way as a manual
        // stop.
        mRtmpTimer = RtmpPushTimer(maxSeconds, onTimerFinished = {
            stopPusherAndTimer()
        }, lifecycle = lifecycle)

        findViewById<FLAppBar>(R.id.app_bar).apply {
            setState(
                state = IAppbar.State(
                    startIcon = Icons.ARROW_LEFT
                )
            )

            onBack { handleBackClick() }
        }

        findViewById<AppCompatImageView>(R.id.btn_start).throttleFirstClick {
            if (mPusher.isPushing()) {
                // A tap while pushing is ignored when `canStopRtmp()` is false. With no timer, the
                // comparison is false, so the stop goes ahead.
                if (mRtmpTimer?.canStopRtmp() == false) return@throttleFirstClick
                stopPusherAndTimer()
            } else {
                // When not pushing, a tap asks for a stream URL for the evidence name and case id.
                // Pushing begins only in the `getRtmpUrlReq` subscriber.
                vm.getRtmpUrl(
                    parse<String>(ARG_NAME),
                    ForensicsType.Audio,
                    cId = BaseEvidenceFormActivity.getCaseId(intent)
                )
            }
        }
    }

    /**
     * Leaving while pushing needs confirmation. The confirm path stops only the pusher and
     * finishes, so the timer and `vm.stopRtmp` are skipped and no preview appears.
     */
    private fun handleBackClick() {
        if (mPusher.isPushing()) {
            supportFragmentManager.createCommonDialog(
                title = "确认退出",
                message = "退出后，该录音取证将无法保留，是否确认退出？",
                onPositiveListener = {
                    mPusher.stopPusher()
                    finish()
                }).show()
        } else {
            finish()
        }
    }

    /**
     * Shows a bottom sheet with no dim and no animation. Confirm calls `vm.submit`, and re-record
     * clears the view. `url` may be null when stopping the stream failed.
     */
    internal fun showAudioPreviewDlg(url: String?) {
        QuDialogFragment.Builder(supportFragmentManager)
            .setGravity(Gravity.BOTTOM)
            .setTitle("录音取证")
            .addDelegate(
                AudioConfirmOrReRecordDialog(
                    url = url,
                    onConfirmClick = vm::submit,
                    onReRecordClick = ::resetRecord,
                    fm = supportFragmentManager,
                    getUrlTask = vm.stopRtmpWithObservable(),
                    errorHandler = ::handleCommonError
                )
            )
            .setAnim(R.style.dialog_noo_anim)
            .setDimAmount(0.0f)
            .create()
            .show()

        // The early return needs `isOverTime` to be exactly false, so the over-time dialog is also
        // shown when there is no timer.
        if (mRtmpTimer?.isOverTime == false) return
        ForensicsBizHelper.showOverTimeDialog(supportFragmentManager)
    }

    override fun observeVM() {
        // The submit state drives the progress dialog, the errors and navigation.
        vm.selectSubscribe(this, ForensicsAudioState::submitReq) {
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
                // On success, the stack is taken back to the `"main"` activity, this activity
                // finishes, and the completion screen opens with the submit result.
                QuActivityManager.INSTANCE.navigateToActivity("main") {
                    finish()
                }
                EvisCompleteActivity.route(
                    EvidencePagerType.EVIDENCE_QZ,
                    ForensicsType.Audio, it, BaseEvidenceFormActivity.getCaseId(intent)).go(this)
            }
        }

        // `UniqueOnly` delivers each result once, so a result seen earlier does not start a new
        // stream when the subscription is made again.
        vm.selectSubscribe(this, ForensicsAudioState::getRtmpUrlReq, UniqueOnly("getRtmpUrlReq")) {
            it.isSuccess {
                // A success without a URL starts nothing, and the loading dialog is still
                // dismissed by `isComplete`.
                val rtmpUrl = it.rtmp ?: return@isSuccess

                mPusher.apply {
                    setRtmpUrl(rtmpUrl)
                    // The lambda has to return the config it changed.
                    applyConfig { config ->
                        config.enablePureAudioPush(true)
                        config
                    }
                    startPusher()
                }

                mRtmpTimer?.startTimer()

                renderPushStartUI()
            }
            it.isLoading { getRtmpUrlLoading.show() }
            it.isComplete { getRtmpUrlLoading.dismiss() }
            it.isFail {
                handleCommonError(it)
            }
        }


        vm.selectSubscribe(this, ForensicsAudioState::location,
            deliveryMode = UniqueOnly("location")) {
            // A null location leaves the location row as it is. A location with an address shown
            // as "X" displays "X附近".
            it?.let {
                findViewById<LinearLayout>(R.id.locationContainer).ifShow { true }
                findViewById<TextView>(R.id.tvLocationLabel).apply {
                    text = "${it.address}附近"
                }
            }
        }

        vm.selectSubscribe(this, ForensicsAudioState::stopRtmpReq,
            deliveryMode = UniqueOnly("stopRtmpReq")) {
            it.isLoading { stopRtmpLoading.show() }
            it.isComplete { stopRtmpLoading.dismiss() }
            it.isSuccess {
                // The download URL from stopping the stream becomes the preview source.
                showAudioPreviewDlg(it.downloadUrl)
            }
            // Stopping that fails still opens the preview, with no URL.
            it.isFail { showAudioPreviewDlg(null) }
        }

        vm.selectSubscribe(this, ForensicsAudioState::maxRtmpSeconds,
            deliveryMode = UniqueOnly("maxRtmpSeconds")) {
            it.isSuccess {
                // Record controls are wired only after the maximum duration arrives.
                initializeRecordView(it)
            }
            it.isFail {
                handleCommonError(it)
            }
        }
    }

    /**
     * Called both from `PUSH_BEGIN` and right after `startPusher`.
     */
    internal fun renderPushStartUI() {
        findViewById<AppCompatImageView>(R.id.btn_start).setImageResource(
            R.drawable.ic_audio_recorder_recording
        )
        findViewById<TimerTextView>(R.id.tv_duration).startTimer()
    }

    private fun renderPushStopUI() {
        findViewById<AppCompatImageView>(R.id.btn_start).setImageResource(
            R.drawable.ic_audio_recorder_idle
        )
        findViewById<TimerTextView>(R.id.tv_duration).stopTimer()
    }

    /**
     * Clears the waveform, the button icon and the elapsed time, both before the first recording
     * and on re-record.
     */
    private fun resetRecord() {
        findViewById<QuWaveView>(R.id.wave_view).reInit()
        findViewById<AppCompatImageView>(R.id.btn_start).setImageResource(
            R.drawable.ic_audio_recorder_idle
        )
        findViewById<TimerTextView>(R.id.tv_duration).text = "00:00:00"
    }

    companion object {
        const val PATH = "forensics_audio"
        const val ARG_NAME = "arg_name"

        /**
         * `"arg_case_id"` is added only when `caseId` is non-null. Reading it back is left to
         * `BaseEvidenceFormActivity.getCaseId`.
         */
        fun route(evidenceName: String, caseId: Long?): IRouter {
            return Router.instance.build(PATH).with(
                ARG_NAME,
                evidenceName
            ).apply {
                caseId?.let {
                    with("arg_case_id", it)
                }
            }
        }
    }

}
