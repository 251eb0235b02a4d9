/*
 * Drives the screen where an organisation's bank account is verified by entering the small
 * transferred amount. initWidget wires the views, initData requests auth info, and observeVM
 * reacts to three view-model fields. authInfo fills the account panel and toggles the progress
 * dialog. submitResult either routes to the result page or shows a toast. resetAmount requests a
 * new transfer behind its own dialog. The app bar's submit button stays disabled until the amount
 * field is non-empty.
 */
package cn.dralatia.filoink.account_module.auth.company.verify

import android.graphics.Color
import cn.dralatia.android.qurouter.QuActivityManager
import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.quuikit.dialog.QuDialogFragment
import cn.dralatia.android.quuikit.dialog.createProgressDialog
import cn.dralatia.android.quuikit.toast.showToast
import cn.dralatia.filoink.R
import cn.dralatia.filoink.account_module.auth.company.verify.view.InputAmountView
import cn.dralatia.filoink.account_module.auth.company.verify.view.OrgVerifyAmountInfoView
import cn.dralatia.filoink.account_module.auth.company.verify.view.ResetAmountView
import cn.dralatia.filoink.account_module.auth.faceDetect.view.AuthStatusView
import cn.dralatia.filoink.baselib.components.Icons
import cn.dralatia.filoink.baselib.components.appbar.FLAppBar
import cn.dralatia.filoink.baselib.components.appbar.IAppbar
import cn.dralatia.filoink.baselib.dto.FLResult
import cn.dralatia.filoink.common.BaseActivity
import cn.dralatia.filoink.common.mvrx.isComplete
import cn.dralatia.filoink.common.mvrx.isFail
import cn.dralatia.filoink.common.mvrx.isLoading
import cn.dralatia.filoink.common.mvrx.isSuccess
import cn.dralatia.filoink.error.BizErrorCode
import cn.dralatia.filoink.extensions.throttleFirstClick
import cn.dralatia.filoink.router.AuthInfoInterceptor
import com.airbnb.mvrx.Async
import com.airbnb.mvrx.UniqueOnly
import com.airbnb.mvrx.viewModel

class OrgVerifyAmountActivity : BaseActivity() {

    private val vm: OrgVerifyAmountVM by viewModel()

    /**
     * Shared by the authInfo and submitResult flows through handleLoadingDialog. Reset requests
     * use a separate lazily created dialog, so dismissing one flow's dialog does not close the
     * other's.
     */
    private val progressDialog: QuDialogFragment by lazy {
        this.createProgressDialog("加载中...")
    }
    private val resetAmountDialog: QuDialogFragment by lazy {
        this.createProgressDialog("申请打款中...")
    }

    override fun initWidget() {
        initToolbar()
        findViewById<AuthStatusView>(R.id.authStatusView).render(
            title = "打款已受理！",
            imgRes = R.drawable.icon_auth_company_verify_amount,
            tips = "我们会向贵单位的对公银行账户提交一笔1元以下的打款申请，回填打款金额即可认证。"
        )

        // The reset button calls the view model. The countdown starts as soon as the screen opens
        // and is restarted only after a successful reset in observeVM.
        findViewById<ResetAmountView>(R.id.resetAmount).onResetBtnClick(vm::resetAmount)
        findViewById<ResetAmountView>(R.id.resetAmount).startCountDown()

        // The submit button is only enabled once an amount has been entered
        findViewById<InputAmountView>(R.id.inputAmountLayout).onTextChange {
            // Copies the current app bar state so only submitEnabled changes while the title,
            // icons and colours from initToolbar are kept. This relies on initToolbar having run
            // first in initWidget.
            findViewById<FLAppBar>(R.id.app_bar).setState(
                findViewById<FLAppBar>(R.id.app_bar).getApprState().copy(
                    submitEnabled = it.isNotEmpty()
                )
            )
        }

        findViewById<InputAmountView>(R.id.inputAmountLayout).showTipsDialog(supportFragmentManager)
    }

    override fun initData() {
        vm.getOrgAuthInfo()
    }

    private fun initToolbar() {
        val newState = IAppbar.State(
            startIcon = Icons.ARROW_LEFT,
            title = "企业认证",
            submit = "下一步",
            submitEnabled = false,
            submitEnableTextColor = Color.parseColor("#FF222222"),
            submitDisableTextColor = Color.parseColor("#FFBBBBBB")
        )
        findViewById<FLAppBar>(R.id.app_bar).apply {
            setState(newState)
            // Reads the amount at click time rather than caching it. The 2000 ms throttle limits
            // repeated taps from firing several verifyAmount calls.
            getSubmitView().throttleFirstClick(2000L) {
                vm.verifyAmount(
                    this@OrgVerifyAmountActivity.findViewById<InputAmountView>(R.id.inputAmountLayout).getInputText()
                )
            }
            onBack {
                // Navigates to the activity registered as "user_centre" and finishes this one in
                // the navigation callback.
                QuActivityManager.INSTANCE.navigateToActivity("user_centre") { finish() }
            }

        }
    }

    override fun observeVM() {
        // UniqueOnly keyed by name stops a redelivered value from repeating the toast or
        // re-rendering the panel when the lifecycle restarts.
        vm.selectSubscribe(this, OrgVerifyAmountState::authInfo, UniqueOnly("authInfo")) {
            it.isFail {
                showToast(it.message ?: "未知错误")
            }
            it.isSuccess {
                findViewById<OrgVerifyAmountInfoView>(R.id.orgAccountInfo).render(
                    branchNameStr = it.authOrgVO?.bankSubbranchName.orEmpty(),
                    bankNumberStr = it.authOrgVO?.bankCardNo.orEmpty(),
                    restTime = it.authOrgVO?.verifyAmountLastTime
                )
            }
        }
        vm.selectSubscribe(
            this,
            OrgVerifyAmountState::submitResult,
            UniqueOnly("submitResult"),
            ::handleVerifyResult
        )

        // A second subscription on authInfo without UniqueOnly only drives the progress dialog, so
        // its visibility follows the latest state even after recreation.
        vm.selectSubscribe(this, OrgVerifyAmountState::authInfo, subscriber = ::handleLoadingDialog)
        vm.selectSubscribe(this, OrgVerifyAmountState::resetAmount, UniqueOnly("resetAmount")){
            // A complete state dismisses the dialog on both success and failure. Success then
            // restarts the countdown and re-renders the panel with the refreshed account data.
            it.isComplete { resetAmountDialog.dismiss() }
            it.isLoading { resetAmountDialog.show() }
            it.isSuccess {
                findViewById<ResetAmountView>(R.id.resetAmount).startCountDown()
                findViewById<OrgVerifyAmountInfoView>(R.id.orgAccountInfo).render(
                    branchNameStr = it.authOrgVO?.bankSubbranchName.orEmpty(),
                    bankNumberStr = it.authOrgVO?.bankCardNo.orEmpty(),
                    restTime = it.authOrgVO?.verifyAmountLastTime
                )
            }
            it.isFail {
                showToast(it.message ?: "未知异常")
            }
        }
    }

    /**
     * Code 0 and ORG_AUTH_FAIL both finish the current activity and open the auth result route
     * through AuthInfoInterceptor. Any other code only shows the server message, leaving the user
     * on this screen to retry.
     */
    private fun handleVerifyResult(result: Async<FLResult<Unit>>) {
        handleLoadingDialog(result)
        result.isSuccess {
            if (it.code == 0 || it.code == BizErrorCode.ORG_AUTH_FAIL) {
                QuActivityManager.INSTANCE.finishActivity()
                Router.getInstance().build("account/authResult")
                        .addInterceptor(AuthInfoInterceptor())
                        .go(this)
            } else {
                showToast(it.message)
            }
        }
        result.isFail {
            showToast(it.message ?: "未知异常")
        }
    }

    /**
     * isComplete covers both success and failure, so the dialog closes whichever way the request
     * ends.
     */
    private fun handleLoadingDialog(async: Async<*>) {
        async.isLoading {
            progressDialog.show()
        }
        async.isComplete {
            progressDialog.dismiss()
        }
    }

    companion object {
        /**
         * Route path under which this screen is reached.
         */
        const val PATH = "auth/orgVerifyAmount"
    }

    override fun getLayoutRes(): Int = R.layout.activity_org_verify_amount
}
