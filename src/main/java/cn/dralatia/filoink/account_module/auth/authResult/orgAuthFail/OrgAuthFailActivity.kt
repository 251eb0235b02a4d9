/*
 * Shows the result screen for a failed organisation authentication and lets the user either go
 * back to edit the information or leave the flow. On setup it binds the list with a delegate wired
 * to the view model's back2Previous, then asks the view model for the auth result. observeVM
 * subscribes to three state fields: dataList refreshes the list, while back2Previous and exitAuth
 * drive a shared progress dialog and then navigate on success. The app bar back button and the
 * hardware back key both open a confirmation dialog, and exitAuth runs only after the user
 * confirms.
 */
package cn.dralatia.filoink.account_module.auth.authResult.orgAuthFail

import android.view.KeyEvent
import cn.dralatia.android.qurouter.QuActivityManager
import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.quuikit.dialog.createCommonDialog
import cn.dralatia.android.quuikit.dialog.createProgressDialog
import cn.dralatia.android.quuikit.sweetadapter.bind
import cn.dralatia.android.quuikit.sweetadapter.update
import cn.dralatia.filoink.R
import cn.dralatia.filoink.account_module.auth.authResult.delegate.OrgAuthFailDelegate
import cn.dralatia.filoink.baselib.components.Icons
import cn.dralatia.filoink.baselib.components.appbar.IAppbar
import cn.dralatia.filoink.common.BaseActivity
import cn.dralatia.filoink.common.mvrx.isComplete
import cn.dralatia.filoink.common.mvrx.isLoading
import cn.dralatia.filoink.common.mvrx.isSuccess
import com.airbnb.mvrx.viewModel
import kotlinx.android.synthetic.main.activity_org_auth_fail_result.*

class OrgAuthFailActivity : BaseActivity() {
  companion object {
    const val PATH = "auth/orgAuthFail"
  }

  override fun getLayoutRes(): Int = R.layout.activity_org_auth_fail_result
  private val vm: OrgAuthFailVM by viewModel()
  // Lazy, so one progress dialog is created on first use and reused by both the back2Previous and
  // exitAuth subscriptions.
  private val returnPreviousLoading by lazy {
    createProgressDialog("等待中...")
  }

  override fun initWidget() {
    app_bar.setState(IAppbar.State(Icons.ARROW_LEFT, "企业认证"))
    app_bar.onBack {
      handleBackPress()
    }
    // The delegate gets vm::back2Previous as its callback, so an action in a list item starts the
    // go-back request.
    rcv_list.bind()
      .add(OrgAuthFailDelegate(vm::back2Previous))
      .initialize()
    vm.getAuthResult()
  }

  override fun observeVM() {
    vm.selectSubscribe(this, OrgAuthFailState::back2Previous) {
      it.isLoading { returnPreviousLoading.show(supportFragmentManager, null) }
      // dismissAllowingStateLoss lets the dialog close even when the activity's state has already
      // been saved.
      it.isComplete { returnPreviousLoading.dismissAllowingStateLoss() }
      it.isSuccess {
        // On success, opens the company account route with arg_need_org_info set to true, then
        // finishes so this result screen is dropped.
        Router.instance.build("account/company").with("arg_need_org_info", true).go(this)
        finish()
      }
    }
    vm.selectSubscribe(this, OrgAuthFailState::exitAuth) {
      it.isLoading { returnPreviousLoading.show(supportFragmentManager, null) }
      it.isComplete { returnPreviousLoading.dismiss() }
      it.isSuccess {
        QuActivityManager.INSTANCE.navigateToActivity("user_centre")
      }
    }
    // Each new dataList is passed to rcv_list::update to redraw the list.
    vm.selectSubscribe(this, OrgAuthFailState::dataList, subscriber = rcv_list::update)
  }


  private fun handleBackPress() {
    createCommonDialog("确认退出", "退出后，认证信息不保留，是否确认退出？") {
      vm.exitAuth()
    }.show()
  }

  override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
    // Returning true consumes the back key, so the activity does not close without confirmation.
    // Other keys go to the default handling.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      handleBackPress()
      return true
    }
    return super.onKeyDown(keyCode, event)
  }
}
