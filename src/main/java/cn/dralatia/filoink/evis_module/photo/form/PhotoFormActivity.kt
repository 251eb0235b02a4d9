/*
 * Runs the photo-evidence form screen. It sets up the app bar, sends field edits from the list
 * view to the view model, and redraws the list from the state's dataList. Pressing submit asks for
 * camera and location permissions. Once they are granted, the name held by the view model is
 * checked, and then the app routes to the photo capture screen with the case id from the launching
 * intent. Pressing back closes at once when the state's name is empty, and asks for confirmation
 * otherwise.
 */
package cn.dralatia.filoink.evis_module.photo.form

import android.Manifest

import cn.dralatia.android.qupermission.permission
import cn.dralatia.android.qurouter.QuActivityManager
import cn.dralatia.android.quuikit.dialog.createCommonDialog
import cn.dralatia.android.quuikit.sweetadapter.update
import cn.dralatia.filoink.R
import cn.dralatia.filoink.baselib.RuntimeDenied
import cn.dralatia.filoink.baselib.components.Icons
import cn.dralatia.filoink.baselib.components.appbar.FLAppBar
import cn.dralatia.filoink.baselib.components.appbar.IAppbar
import cn.dralatia.filoink.evis_module.bizView.forensicsList.ForensicsListView
import cn.dralatia.filoink.evis_module.photo.BaseEvidenceFormActivity
import cn.dralatia.filoink.evis_module.photo.forensics.ForensicsPhotoActivity

import com.airbnb.mvrx.viewModel
import com.airbnb.mvrx.withState

/**
 * 拍照取证list form page;
 */
class PhotoFormActivity : BaseEvidenceFormActivity() {

    companion object {
        const val PATH = "forensics_photo_form"
    }

    private val vm: PhotoFormVM by viewModel()

    override fun initWidget() {
        // The bar shows a back arrow, the title and a submit label. Its submit action is wired
        // below to start the permission request, not to save anything.
        val state = IAppbar.State(Icons.ARROW_LEFT, "拍照取证", "开始", true)
        findViewById<FLAppBar>(R.id.app_bar).setState(state)
        // Back goes through ifDropFromData so a filled-in name is not discarded without
        // confirmation.
        findViewById<FLAppBar>(R.id.app_bar).onBack { ifDropFromData() }
        findViewById<FLAppBar>(R.id.app_bar).onSubmit { requestPermissions() }
        // Every edit in the list is passed to vm.onFieldChange via a method reference.
        findViewById<ForensicsListView>(R.id.recycler).onFieldValueChange(vm::onFieldChange)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun observeVM() {
        vm.run {
            val view = findViewById<ForensicsListView>(R.id.recycler)
            // selectSubscribe redraws the list only when dataList changes; changes to name or
            // restCredit alone do not redraw it.
            selectSubscribe(this@PhotoFormActivity, PhotoFormState::dataList) { view.update(it) }
        }
    }

    private fun requestPermissions() {
        // All three permissions are requested together, and takePhoto runs only from the granted
        // callback.
        this.permission()
            .runtime()
            .permission(
                listOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            )
            .denied(
                RuntimeDenied(
                    {
                    },
                    {
                    })
            )
            .granted { takePhoto() }
            .start()
    }

    private fun takePhoto() {
        // The name comes from vm.name here, while ifDropFromData reads the name from the state
        // snapshot.
        val name = vm.name

        // An invalid name shows a toast and keeps the user on the form; nothing is routed.
        if (BaseEvidenceRepo.isForensicsNameValid(name).not()) {
            BaseEvidenceRepo.invalidNameToast(this)
            return
        }

        // The case id is taken from the intent that launched this activity and passed on with the
        // name.
        ForensicsPhotoActivity.route(name, getCaseId(intent)).go(this)
    }

    private fun ifDropFromData() {
        // 监测form数据是否为空;
        withState(vm) {
            // For example, name "" closes directly, while name "abc" shows the confirmation dialog
            // first.
            if (it.name.isEmpty()) {
                close()
                return@withState
            }

            createCommonDialog(
                "确认退出",
                "退出后，该拍照取证将无法保留，是否确认退出？"
            )
            {
                // Only the confirm action closes; dismissing the dialog leaves the form open.
                close()
            }
                .show()
        }
    }

    internal fun close() {
        QuActivityManager.INSTANCE.clearTop("main", false)
    }

    override fun getLayoutRes() = R.layout.activity_forensics_web_record_form
}
