/*
 * Runs a two-step signing flow: the user draws a signature, which is uploaded, and is then asked
 * to take and upload a front-camera photo, after which the app routes to a success screen. Confirm
 * clicks go through handleConfirmClick, which reads the view model's uploadSignName state to
 * choose between uploading and skipping ahead. observeVM reacts to both upload states, and the two
 * uploads share one progress dialog and one error handler. The id is set in initWidget, and both
 * uploads read it.
 */
package cn.dralatia.filoink.evis_module.notarize.signature.signName

import android.graphics.Color
import android.os.Bundle
import cn.dralatia.android.quimagepicker.MediaType
import cn.dralatia.android.quimagepicker.imagePicker
import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.qurouter.parse
import cn.dralatia.android.quuikit.dialog.createCommonDialog
import cn.dralatia.android.quuikit.dialog.createProgressDialog
import cn.dralatia.android.quuikit.errormanager.ActivitySource
import cn.dralatia.android.quuikit.errormanager.QuErrorManager
import cn.dralatia.android.quuikit.richtxt.QuSpan
import cn.dralatia.filoink.R
import cn.dralatia.filoink.baselib.components.Icons
import cn.dralatia.filoink.baselib.components.appbar.IAppbar
import cn.dralatia.filoink.common.BaseActivity
import cn.dralatia.filoink.common.mvrx.isComplete
import cn.dralatia.filoink.common.mvrx.isFail
import cn.dralatia.filoink.common.mvrx.isLoading
import cn.dralatia.filoink.common.mvrx.isSuccess
import cn.dralatia.filoink.extensions.throttleFirstClick
import cn.dralatia.filoink.router.FLCustomErrorHandler
import cn.dralatia.filoink.router.FLCustomErrorParser
import com.airbnb.mvrx.Loading
import com.airbnb.mvrx.Success
import com.airbnb.mvrx.UniqueOnly
import com.airbnb.mvrx.viewModel
import com.airbnb.mvrx.withState
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_notarize_sign_user_name.*
import java.io.File

class SignUserNameActivity : BaseActivity() {

    companion object {
        const val PATH = "/notarize/signName"
        const val ARG_ID = "arg_id"
    }

    private lateinit var id: String
    private val vm: SignNameVM by viewModel()

    /**
     * One lazy instance serves both uploads, so Loading from either upload shows it and Complete
     * from either dismisses it.
     */
    private val loadingDialog by lazy {
        createProgressDialog("上传中...")
    }

    /**
     * Used by the fail branch of both subscriptions, so both uploads report errors through the
     * same parser and handler.
     */
    val errorHandler: (Throwable) -> Unit = { error: Throwable ->
        QuErrorManager.with(this).exception()
            .error(error)
            .parser(FLCustomErrorParser(ActivitySource(this)))
            .handler(FLCustomErrorHandler())
            .start()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The factory may return null, in which case no tips dialog appears.
        createSignatureTipsDialog(supportFragmentManager, this)?.show()
    }

    override fun initWidget() {
        // This is lateinit, so reading id before this line runs throws.
        id = this.parse(ARG_ID)

        app_bar.setState(IAppbar.State(Icons.ARROW_LEFT))
        app_bar.onBack { finish() }
        operView.cancelBtn.setOnClickListener {
            finish()
        }
        operView.resignBtn.setOnClickListener {
            doodleView.resetSign()
        }
        // Throttling drops rapid repeat taps, and handleConfirmClick also ignores taps while an
        // upload is Loading.
        operView.confirmBtn.throttleFirstClick {
            handleConfirmClick()
        }
    }

    override fun observeVM() {
        // UniqueOnly keeps an already handled value from being delivered again to this
        // subscription, so a past success does not reopen the photo prompt.
        vm.selectSubscribe(
            this,
            SignNameState::uploadSignName,
            UniqueOnly("uploadSignName")
        ) {
            it.isSuccess {
                // A successful signature upload moves straight on to the photo prompt.
                showTakePhotoDialog()
            }
            it.isFail(errorHandler)
            it.isLoading {
                loadingDialog.show()
            }
            it.isComplete {
                loadingDialog.dismissAllowingStateLoss()
            }
        }

        vm.selectSubscribe(
            this,
            SignNameState::uploadUserPicture,
            UniqueOnly("uploadUserPicture")
        ) {
            it.isFail(errorHandler)
            it.isLoading {
                loadingDialog.show()
            }
            it.isComplete {
                loadingDialog.dismiss()
            }
            it.isSuccess {
                // Reached only after the photo upload succeeds, which completes the flow.
                Router.getInstance().build("/notarize/signSucceed").go(this)
            }
        }
    }

    private fun handleConfirmClick() {
        val curState = withState(vm) { it.uploadSignName }
        // Success skips a second upload and reopens the photo prompt. Loading ignores the tap. Any
        // other state, such as not started or failed, uploads the current drawing, so tapping
        // again after a failure retries.
        when (curState) {
            // signature already uploaded, continue with the photo step
            is Success -> {
                showTakePhotoDialog()
            }
            is Loading -> {
                return
            }
            else -> {
                val signBitmap = doodleView.signBitmap
                vm.uploadSignature(signBitmap, id)
            }
        }
    }

    private fun toTakePhoto() {
        imagePicker(
            mimeType = listOf("image/bmp", "image/jpeg", "image/jpeg", "image/png")
        ).goForResult(MediaType.FrontCamera)
            .subscribe(Consumer {
                // The picked image's path is wrapped in a File and uploaded under the same id as
                // the signature.
                vm.uploadUserPicture(
                    File(it.path),
                    id
                )
            }).let {
                // This ties the picker subscription to the view model's lifetime so it is disposed
                // when the view model is cleared.
                it.disposeOnClear()
            }
    }

    private fun showTakePhotoDialog() {
        // The message is built from three spans, with the middle phrase in a distinct colour. The
        // positive button opens the front camera.
        createCommonDialog(
            title = "温馨提示",
            message = QuSpan.Builder()
                .append("为保证签名效力，请拍摄上传您此刻的")
                .setColor(Color.parseColor("#FF222222"))
                .append("正脸人像照")
                .setColor(Color.parseColor("#FFEB4D44"))
                .append("，并确保照片清晰无糊")
                .setColor(Color.parseColor("#FF222222"))
                .create()
                .richTxt(),
            onPositiveListener = {
                toTakePhoto()
            }).show()
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_notarize_sign_user_name
    }
}
