/*
 * Shows the user centre screen: a list with a header, simple rows and a logout row, filled from
 * UserCentreVM state, with row taps sent to other screens. initWidget registers one binder per
 * item type on rcv_list. observeVM then subscribes to the view model's items, logout and
 * avatar-upload state, and forwards app profile changes to vm.syncProfile. onResume reloads user
 * info each time the screen comes back, so the list is diffed again after the user returns from an
 * editing screen.
 */
package cn.dralatia.filoink.account_module.userCentre

import cn.dralatia.android.quimagepicker.MediaType
import cn.dralatia.android.qurouter.QuActivityManager
import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.quuikit.dialog.QuDialogFragment
import cn.dralatia.android.quuikit.dialog.createBottomSheetDialog
import cn.dralatia.android.quuikit.dialog.createProgressDialog
import cn.dralatia.android.quuikit.dialog.delegate.ListItemDelegate
import cn.dralatia.filoink.R
import cn.dralatia.filoink.account_module.auth.authResult.AuthResultActivity
import cn.dralatia.filoink.account_module.auth.person2.UserAuthActivity
import cn.dralatia.filoink.account_module.modifyPwd.ModifyPwdActivity
import cn.dralatia.filoink.account_module.modifyUserInfo.ModifyUserInfoActivity
import cn.dralatia.filoink.account_module.userCentre.item.LogoutItem
import cn.dralatia.filoink.account_module.userCentre.item.UserCenterSimpleItem
import cn.dralatia.filoink.account_module.userCentre.item.UserHeaderItem
import cn.dralatia.filoink.baselib.po.AppState
import cn.dralatia.filoink.baselib.spf.SpfDelight
import cn.dralatia.filoink.common.BaseActivity
import cn.dralatia.filoink.common.mvrx.isComplete
import cn.dralatia.filoink.common.mvrx.isFail
import cn.dralatia.filoink.common.mvrx.isLoading
import cn.dralatia.filoink.common.mvrx.isSuccess
import cn.dralatia.filoink.dialog.AuthDialog
import cn.dralatia.filoink.extension.addItemSpaceBinder
import cn.dralatia.filoink.recyclerview.SimpleDiffCallback
import cn.dralatia.filoink.recyclerview.quickBindAdapter
import cn.dralatia.filoink.recyclerview.setBindAdapterDiffData
import cn.dralatia.filoink.widget.appbar.FLAppBar2
import com.airbnb.mvrx.UniqueOnly
import com.airbnb.mvrx.viewModel
import kotlinx.android.synthetic.main.activity_user_centre.*

class UserCentreActivity : BaseActivity() {
    // PHOTO and GALLERY are both the bottom sheet labels and the keys pickPhotoBy matches on, so
    // changing one text changes what the sheet shows and what a tap triggers.
    val PHOTO = "拍照"
    val GALLERY = "从手机相册中选择"

    private val progressDialog: QuDialogFragment = createProgressDialog("加载中...")
    private val vm: UserCentreVM by viewModel()
    // Dispatches on the tapped entry's title. Any title other than the two constants does nothing.
    private val pickPhotoBy: (ListItemDelegate.State) -> Unit = {
        when (it.title) {
            PHOTO -> vm.requestCamera(this)
            GALLERY -> vm.useImagePicker(this, MediaType.Gallery)
        }
    }

    override fun getLayoutRes(): Int = R.layout.activity_user_centre

    override fun initWidget() {
        app_bar.onBackClick {
            finish()
        }
        // Each VO class is mapped to its binder. The logout item calls vm.logout directly, and the
        // resulting state is handled in observeVM.
        rcv_list.quickBindAdapter()
            .addItemBinder(UserHeaderItem.VO::class.java, UserHeaderItem(::onAvatarClick),SimpleDiffCallback())
            .addItemBinder(UserCenterSimpleItem.VO::class.java, UserCenterSimpleItem(::handleItemClick), SimpleDiffCallback())
            .addItemBinder(LogoutItem.VO::class.java,LogoutItem(vm::logout),SimpleDiffCallback())
            .addItemSpaceBinder()
    }

    private fun handleItemClick(vo: UserCenterSimpleItem.VO) {
        when (vo.tag) {
            "TAG_BIND_EMAIL" -> {
                val isBind = vo.value is String && vo.value.isNotBlank()
                val action = if (isBind) "@unbind_email" else "@bind_email"
                Router.getInstance()
                    .build("account/getCode")
                    .with("action", action)
                    .with("content", (vo.value as? String).orEmpty())
                    .go(this)
            }

            "TAG_PROFESSION" -> Unit
            "TAG_AUTH" -> {
                // Users whose authentication has already succeeded see the result screen instead
                // of starting the auth flow again.
                if (AuthDialog.isAuthSucceed()) {
                    AuthResultActivity.route().go(this)
                } else {
                    UserAuthActivity.route().go(this)
                }
            }

            "TAG_WORK_PLACE" -> {
                ModifyUserInfoActivity.route2ModifyCompany(vo.value as? String)
                    .go(this)
            }

            "TAG_MODIFY_PWD" -> ModifyPwdActivity.route()
                .go(this)

        }
    }

    override fun observeVM() {
        // With UniqueOnly, an update that has already been delivered is not delivered again when
        // the subscription restarts. This stops an old failure from being reported a second time.
        vm.selectSubscribe(this, UserCentreState::upgradeAvatar, UniqueOnly("upgradeAvatar")) {
            it.isFail(::handleCommonError)
        }

        // Loading shows the progress dialog and completion dismisses it. On success, jump2Loin
        // leaves for the login screen.
        vm.selectSubscribe(this, UserCentreState::logout, UniqueOnly("logout")) {
            it.isLoading {
                progressDialog.show()
            }
            it.isComplete {
                progressDialog.dismiss()
            }
            it.isSuccess {
               jump2Loin()
            }
        }
        vm.selectSubscribe(this, UserCentreState::items) {
            rcv_list.setBindAdapterDiffData(it)
        }

        // Each change to AppState.profile in the shared store is handed to vm.syncProfile.
        SpfDelight.INSTANCE.store.selectSubscribe(this, AppState::profile,vm::syncProfile)
    }

    // Opens the login route first, then asks QuActivityManager to finish all activities.
    private fun jump2Loin() {
        progressDialog.hide()
        Router.getInstance().build("login").go(this)
        QuActivityManager.INSTANCE.finishAllActivity()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only on creation, so changes made in the opened screens appear
        // when the user returns.
        vm.getUserInfo()
    }

    private fun onAvatarClick() {
        val dialog = createBottomSheetDialog(listOf(PHOTO, GALLERY), pickPhotoBy)
        dialog.show()

    }

    companion object {
        const val PATH = "user_centre"
        fun route() = Router.getInstance().build(PATH)
    }
}
