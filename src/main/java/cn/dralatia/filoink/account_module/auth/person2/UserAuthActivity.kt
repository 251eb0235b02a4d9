/*
 * Shows a personal-authentication form as a list whose input, profession and submit rows all
 * report to UserAuthVM, and redraws the screen from that view model's state. Edits go through
 * handleInputChange and the submit row calls onSubmit. The state's dataList, submitReq and
 * errorInfo drive the list, a progress dialog, navigation and toasts. When the submit request
 * succeeds, the screen opens FaceDetectActivity with the returned URL for a person-type check,
 * hides the keyboard and closes itself.
 */
package cn.dralatia.filoink.account_module.auth.person2

import cn.dralatia.android.qurouter.IRouter
import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.quuikit.dialog.QuDialogFragment
import cn.dralatia.android.quuikit.dialog.createProgressDialog
import cn.dralatia.android.quuikit.toast.showToast
import cn.dralatia.filoink.R
import cn.dralatia.filoink.account_module.auth.faceDetect.FaceDetectActivity
import cn.dralatia.filoink.account_module.auth.person2.items.ProfessionSelectItem
import cn.dralatia.filoink.account_module.auth.person2.items.SubmitButtonItem
import cn.dralatia.filoink.baselib.dto.constants.AuthType
import cn.dralatia.filoink.common.BaseActivity
import cn.dralatia.filoink.common.mvrx.isComplete
import cn.dralatia.filoink.common.mvrx.isFail
import cn.dralatia.filoink.common.mvrx.isLoading
import cn.dralatia.filoink.common.mvrx.isSuccess
import cn.dralatia.filoink.evis_module.lawcase.create.items.LawCaseInputItem
import cn.dralatia.filoink.extension.addItemSpaceBinder
import cn.dralatia.filoink.recyclerview.RefreshLoadMoreView
import cn.dralatia.filoink.recyclerview.SimpleDiffCallback
import cn.dralatia.filoink.widget.appbar.FLAppBar2

import com.airbnb.mvrx.RedeliverOnStart
import com.airbnb.mvrx.UniqueOnly
import com.airbnb.mvrx.viewModel
import com.chad.library.adapter.base.BaseBinderAdapter

import com.blankj.utilcode.util.KeyboardUtils

import kotlinx.android.synthetic.main.activity_common_title_list.*

class UserAuthActivity : BaseActivity() {
    private val vm: UserAuthVM by viewModel()

    // Created on first use, so the loading branch and the complete branch show and dismiss the
    // same dialog instance.
    private val submitDialog: QuDialogFragment by lazy {
        createProgressDialog(
            "提交中..."
        )
    }

    companion object {
        const val PATH = "/auth/person"

        fun route(): IRouter = Router.instance.build(PATH)
    }

    override fun getLayoutRes() = R.layout.activity_common_title_list

    override fun initWidget() {
        app_bar.setTitle("个人认证")
        app_bar.onBackClick {
            finish()
        }

        // The rows come only from the view model state, so pull-to-refresh and load-more are
        // turned off.
        rlView.setEnableRefresh(false)
        rlView.setEnableLoadMore(false)
        (rlView.adapter as BaseBinderAdapter).addItemSpaceBinder().addItemBinder(LawCaseInputItem.VO::class.java, LawCaseInputItem {
            vm.handleInputChange(it)
        }, SimpleDiffCallback())
            .addItemBinder(ProfessionSelectItem.VO::class.java, ProfessionSelectItem {
                vm.handleInputChange(it)
            }, SimpleDiffCallback())
            .addItemBinder(SubmitButtonItem.VO::class.java, SubmitButtonItem { vm.onSubmit() }, SimpleDiffCallback())
        rlView.initConfig()
    }

    override fun observeVM() {
        // RedeliverOnStart sends the current list again when the activity restarts, so a recreated
        // view shows the form with the values already held in state.
        vm.selectSubscribe(this, UserAuthState::dataList, RedeliverOnStart) {
            rlView.setData(it)
        }
        // UniqueOnly("submit") delivers each distinct submitReq value once, so coming back to the
        // screen does not replay a finished request and open the face-detection screen a second
        // time.
        vm.selectSubscribe(this, UserAuthState::submitReq, UniqueOnly("submit")) {
            it.isLoading {
                submitDialog.show()
            }
            it.isFail(::handleError)
            it.isComplete {
                submitDialog.dismiss()
            }

            it.isSuccess { resp ->
                FaceDetectActivity.route(resp.authUrl, AuthType.TYPE_PERSON).go(this)
                // The keyboard is hidden before finish so that it does not stay open over the next
                // screen.
                KeyboardUtils.hideSoftInput(this)
                finish()
            }
        }
        // UniqueOnly shows each refused submit's message once; a null error shows nothing.
        vm.selectSubscribe(this, UserAuthState::errorInfo, UniqueOnly("errorInfo")) {
            it?.let { e -> showToast(e.msg) }
        }
    }
}
