package cn.dralatia.filoink.evis_module.notarize.signature.qrScan

import android.Manifest
import android.util.Log
import cn.bingoogolapple.qrcode.core.BarcodeType
import cn.dralatia.android.qupermission.permission
import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.quuikit.dialog.QuDialogFragment
import cn.dralatia.android.quuikit.dialog.createProgressDialog
import cn.dralatia.filoink.R
import cn.dralatia.filoink.baselib.RuntimeDenied
import cn.dralatia.filoink.baselib.dto.notarize.RequestNotarizeID
import cn.dralatia.filoink.common.BaseActivity
import cn.dralatia.filoink.common.mvrx.isComplete
import cn.dralatia.filoink.common.mvrx.isFail
import cn.dralatia.filoink.common.mvrx.isLoading
import cn.dralatia.filoink.common.mvrx.isSuccess
import cn.dralatia.filoink.extensions.checkHasPerMission
import com.airbnb.mvrx.UniqueOnly
import com.airbnb.mvrx.viewModel
import kotlinx.android.synthetic.main.activity_qrcode_scan.*

class QRCodeScanActivity : BaseActivity() {

    companion object {
        const val PATH = "/QRCodeScan"
    }

    private val vm: QRScanVM by viewModel()

    val reqLoadingDialog: QuDialogFragment by lazy {
        createProgressDialog("加载中...")
    }

    override fun getLayoutRes(): Int = R.layout.activity_qrcode_scan

    override fun initWidget() {
        // Creating the observer registers it on the lifecycle, so scanning restarts on every
        // resume and the view gets its destroy call.
        ZXingLifecycleObserver(zxingView, lifecycle)
        // Either finishing branch of a camera denial closes the screen; only a grant starts
        // scanning.
        this.permission().runtime()
                .permission(listOf(Manifest.permission.CAMERA))
                .denied(RuntimeDenied(
                        this::finish,
                        { },
                        this::finish
                ))
                .granted { initZXING() }
                .start()

        backBtn.setOnClickListener {
            finish()
        }
    }


    private fun initZXING() {
        // The view is configured and started only while camera permission is held.
        if (!checkHasPerMission(Manifest.permission.CAMERA)) {
            return
        }
        zxingView.setType(BarcodeType.ALL, null)

        // Every decoded string goes to the server; camera-open errors are ignored.
        val handler = QRScanHandler()
                .onScanSuccess {
                    vm.sendReq2Server(it)
                }
                .onFail { }

        zxingView.setDelegate(handler)
        zxingView.startSpot()                        // 开始识别
    }

    override fun observeVM() {
        // UniqueOnly stops a value that was already delivered from being replayed when the
        // subscription restarts, so one result navigates only once.
        vm.selectSubscribe(this, NotarizeQRScanState::qrScanReq, UniqueOnly("qrScanReq")) { payload ->
            Log.d("QRCODE", payload.toString())
            // A loading state shows the dialog, and any finished state dismisses it.
            payload.isLoading(reqLoadingCall = { reqLoadingDialog.show(supportFragmentManager, "reqLoading") })
            payload.isComplete(notLoadingCall = { reqLoadingDialog.dismiss() })
            // Success passes the returned id on, and failure passes the error message on.
            payload.isSuccess(::jump2SignUserName)
            payload.isFail(::jump2InvalidQRCode)
        }
    }

    fun jump2SignUserName(resp: RequestNotarizeID) {
        Router.getInstance().build("/notarize/signName")
                .with("arg_id", resp.id)
                .go(this)
    }

    fun jump2InvalidQRCode(error: Throwable) {
        Router.getInstance().build("/notarize/invalidQRCode")
                .with("arg_err_msg", error.message ?: "未知异常")
                .go(this)
    }

}
