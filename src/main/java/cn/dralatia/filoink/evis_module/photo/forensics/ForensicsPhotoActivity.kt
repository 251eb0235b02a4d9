/*
 * Runs a photo evidence capture screen: once camera and location permissions are handled and GPS
 * is confirmed on, it links the camera view and the preview view through one CameraBridge and
 * starts locating. A taken picture reaches onStateChange and is uploaded through the view model.
 * Submit commands from the bridge reach onCommandReceive and lead to confirm, sometimes behind a
 * tips dialog. observeVM follows the location, upload and confirm slices of state to drive
 * progress dialogs, errors, the camera's address label, and either a retake or the jump to the
 * completion screen. Bridge events only arrive after initializePushView registers this activity as
 * listener.
 */
package cn.dralatia.filoink.evis_module.photo.forensics

import android.Manifest
import cn.dralatia.android.qupermission.permission
import cn.dralatia.android.qurouter.IRouter
import cn.dralatia.android.qurouter.QuActivityManager
import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.qurouter.parse
import cn.dralatia.android.quuikit.dialog.QuDialogFragment
import cn.dralatia.android.quuikit.dialog.createProgressDialog
import cn.dralatia.android.quuikit.ifShow
import cn.dralatia.android.quuikit.toast.showToast
import cn.dralatia.filoink.R
import cn.dralatia.filoink.baselib.RuntimeDenied
import cn.dralatia.filoink.baselib.dto.constants.EvidencePagerType
import cn.dralatia.filoink.baselib.dto.constants.ForensicsType
import cn.dralatia.filoink.common.BaseActivity
import cn.dralatia.filoink.common.mvrx.isComplete
import cn.dralatia.filoink.common.mvrx.isFail
import cn.dralatia.filoink.common.mvrx.isLoading
import cn.dralatia.filoink.common.mvrx.isSuccess
import cn.dralatia.filoink.evis_module.audio.form.ForensicsBizHelper
import cn.dralatia.filoink.evis_module.audio.form.SimpleLocationInfo
import cn.dralatia.filoink.evis_module.complete.EvisCompleteActivity
import cn.dralatia.filoink.evis_module.photo.BaseEvidenceFormActivity
import cn.dralatia.filoink.evis_module.photo.forensics.view.CameraBridge
import cn.dralatia.filoink.evis_module.photo.forensics.view.CameraListener
import cn.dralatia.filoink.evis_module.photo.forensics.view.CameraOperationCode
import cn.dralatia.filoink.evis_module.photo.forensics.view.ForensicsCameraView
import cn.dralatia.filoink.evis_module.photo.forensics.view.ForensicsPicPreviewView
import com.airbnb.mvrx.ActivityViewModelContext
import com.airbnb.mvrx.Async
import com.airbnb.mvrx.MvRxViewModelProvider
import com.airbnb.mvrx.UniqueOnly
import com.airbnb.mvrx.lifecycleAwareLazy
import java.io.File

class ForensicsPhotoActivity : BaseActivity(), CameraListener {


    companion object {
        const val PATH = "/forensics/photo"
        const val ARG_NAME = "arg_name"
        /**
         * The case id is attached under "arg_case_id" only when it is non-null, so a null id adds
         * no extra to the route.
         */
        fun route(evisName: String, caseId: Long?): IRouter =
            Router.getInstance()
                .build(PATH)
                .with(ARG_NAME, evisName)
                .apply {
                    caseId?.let { this.with("arg_case_id", it) }
                }
    }

    /**
     * Built on the first loading state of the location request and set back to null when it
     * completes, so a later request builds a fresh dialog.
     */
    var locationLoading: QuDialogFragment? = null

    private val uploadLoading: QuDialogFragment by lazy {
        this.createProgressDialog("上传中...")
    }
    private val submitLoading: QuDialogFragment by lazy {
        this.createProgressDialog("提交中...")
    }

    override fun getLayoutRes(): Int = R.layout.activity_forensics_photo

    // Back navigation is disabled on this screen
    override fun onBackPressed() {
    }


    /**
     * The view model is keyed by its class name and seeded from the "mvrx:arg" intent extra, which
     * may be absent.
     */
    private val vm: ForensicsPhotoVM by lifecycleAwareLazy(this) {
        MvRxViewModelProvider.get(
            ForensicsPhotoVM::class.java,
            ForensicsPhotoState::class.java,
            ActivityViewModelContext(this, intent.extras?.get("mvrx:arg")),
            ForensicsPhotoVM::class.java.name
        )
    }

    /**
     * This one bridge is shared by the camera view, the preview view and this activity, and it is
     * released in onDestroy.
     */
    val cameraBridge = CameraBridge()


    override fun initWidget() {
        requestPermission()

    }

    private fun requestPermission() {
        // The forensics name is read from the ARG_NAME extra and stored before any permission
        // prompt.
        vm.setForensicsName(parse(ARG_NAME))
        val permission: List<String> = listOf(
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
        )
        // The granted branch and the second callback given to RuntimeDenied both go to
        // initializePushView, and the first callback closes the screen.
        this.permission()
            .runtime()
            .permission(permission)
            .denied(
                RuntimeDenied(
                    this::finish,
                    {
                        initializePushView()
                    }
                )
            )
            .granted {
                initializePushView()
            }
            .start()
    }

    private fun initializePushView() {
        // When the GPS check fails, nothing below runs, so no listener is registered and no
        // location request starts.
        if (!ForensicsBizHelper.checkGpsEnable(supportFragmentManager, this)) {
            return
        }
        findViewById<ForensicsCameraView>(R.id.cameraView).setLifecycleOwner(this@ForensicsPhotoActivity)
        findViewById<ForensicsCameraView>(R.id.cameraView).setOnCancelClickListener(this@ForensicsPhotoActivity::finish)
        // The preview view starts hidden, so only the camera is visible at first.
        findViewById<ForensicsPicPreviewView>(R.id.confirmOperView).ifShow { false }
        findViewById<ForensicsCameraView>(R.id.cameraView).setCameraBridge(cameraBridge)
        findViewById<ForensicsPicPreviewView>(R.id.confirmOperView).setBridge(cameraBridge)
        // startLocate begins the locationInfo request that observeVM displays.
        cameraBridge.registerListener(this)
        vm.startLocate()
    }

    override fun onCommandReceive(cmdCode: Int, value: Any?) {
        when (cmdCode) {
            // A plain submit goes through the tips dialog helper with finishForensics false, while
            // the last-picture submit confirms directly with finishForensics true. A value that is
            // not a File is ignored.
            CameraOperationCode.CMD_SUBMIT_PIC -> {
                (value as? File ?: return).let {
                    showForensicsTipsDialog(true, false)
                }
            }
            CameraOperationCode.CMD_SUBMIT_LAST_PIC -> {
                (value as? File ?: return).let {
                    showForensicsTipsDialog(false, true)
                }
            }
        }
    }

    private fun showForensicsTipsDialog(needShowDialog: Boolean, finishForensics: Boolean) {
        // Wrapping confirm in a lambda lets it run at once or be handed to the helper, which
        // chooses when to call it.
        val function = { vm.confirm(finishForensics) }

        if (!needShowDialog) {
            function()
            return
        }
        ForensicsBizHelper.shouldShowPhotoForensics(function, supportFragmentManager)
    }

    override fun onStateChange(code: Int, value: Any?) {
        when (code) {
            CameraOperationCode.ON_PIC_TAKEN -> {
                (value as? File ?: return).let {
                    // Each taken picture is uploaded at once, together with the case id read from
                    // the intent.
                    vm.upload(it, BaseEvidenceFormActivity.getCaseId(intent))
                }
            }
        }
    }

    override fun observeVM() {
        vm.selectSubscribe(
            this,
            ForensicsPhotoState::confirmEvidence,
            UniqueOnly("submitAction")
        ) { info: Async<ForensicsPhotoState.UploadAction> ->
            info.isSuccess {
                // When the confirmed action asks to exit, the activity stack is cleared and the
                // completion screen opens with the new id. Otherwise the camera is told to take
                // another picture.
                if (it.exitWhenUploadFinished) {
                    QuActivityManager.INSTANCE.clearTop("forensics_photo_form", true)
                    EvisCompleteActivity.route(
                        EvidencePagerType.EVIDENCE_QZ,
                        ForensicsType.Photo,
                        it.id,
                        BaseEvidenceFormActivity.getCaseId(intent)
                    ).go(this)

                } else {
                    cameraBridge.sendCommand(CameraOperationCode.CMD_RE_TAKE_PIC, null)
                }
            }
            // The submit progress dialog is shown while loading and dismissed on any completion,
            // whether success or failure.
            info.isLoading {
                submitLoading.show()
            }
            info.isComplete {
                submitLoading.dismiss()
            }
            info.isFail {
                handleCommonError(it)
            }
        }
        vm.selectSubscribe(
            this,
            ForensicsPhotoState::uploadEvidence,
            UniqueOnly("uploadEvidence")
        ) { info: Async<Long> ->
            info.isFail {
                // When an upload fails, the user sees a toast and the preview view shows its
                // upload-error state, so the picture can be taken again.
                it.printStackTrace()
                showToast("请重新拍照")
                findViewById<ForensicsPicPreviewView>(R.id.confirmOperView).showUploadError()

            }
            info.isLoading {
                uploadLoading.show()
            }
            info.isComplete {
                uploadLoading.dismiss()
            }
        }
        vm.selectSubscribe(
            this,
            ForensicsPhotoState::locationInfo,
            UniqueOnly("locationInfo")
        ) { info: Async<SimpleLocationInfo> ->
            info.isLoading {
                // An existing dialog is reused rather than stacked when loading is reported again.
                locationLoading = locationLoading ?: this.createProgressDialog("初始化中...")
                locationLoading?.show()
            }
            info.isFail {
                handleCommonError(it)
            }
            info.isComplete {
                locationLoading?.dismiss()
                locationLoading = null
            }
            // A successful location only sets the address text on the camera view.
            info.isSuccess { lo ->
                findViewById<ForensicsCameraView>(R.id.cameraView).setLocation(lo.address)
            }

        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // The bridge is released after the superclass teardown, which ends any further camera
        // commands.
        cameraBridge.release()
    }
}
