/*
 * Lets the user change their password. The two password inputs push the old and new values into
 * ModifyPwdViewModel. The state's _enabled flag turns the complete button on or off, and clicks on
 * it are throttled to one per 1500 ms before calling onComplete. Changes to the request state
 * drive the outcome: success shows a toast and logs the user out, failure goes to
 * handleCommonError, and any errorMsg is shown as a toast.
 */
package cn.dralatia.filoink.account_module.modifyPwd

import android.util.Log
import android.widget.TextView
import cn.dralatia.android.qurouter.IRouter
import cn.dralatia.android.qurouter.QuActivityManager
import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.quuikit.toast.showToast
import cn.dralatia.filoink.R
import cn.dralatia.filoink.baselib.components.Icons
import cn.dralatia.filoink.baselib.components.appbar.FLAppBar
import cn.dralatia.filoink.baselib.components.appbar.IAppbar
import cn.dralatia.filoink.baselib.components.input.pwd.FLPwdInputWidget
import cn.dralatia.filoink.baselib.components.input.pwd.IPwdInput
import cn.dralatia.filoink.baselib.spf.SpfDelight
import cn.dralatia.filoink.baselib.spf.action.OnLogout
import cn.dralatia.filoink.common.BaseActivity
import cn.dralatia.filoink.common.mvrx.isFail
import cn.dralatia.filoink.common.mvrx.isSuccess
import cn.dralatia.filoink.extensions.throttleFirstClick
import com.airbnb.mvrx.UniqueOnly
import com.airbnb.mvrx.viewModel
import com.ruffian.library.widget.RTextView

class ModifyPwdActivity : BaseActivity() {

  companion object {
    const val PATH = "modify_pwd"

    /**
     * Only builds the route for PATH; the caller still has to start navigation on the returned
     * router.
     */
    fun route(): IRouter {
      return Router.getInstance().build(PATH)
    }
  }

  /**
   * ViewModel
   */
  private val vm: ModifyPwdViewModel by viewModel()

  override fun getLayoutRes(): Int {
    return R.layout.activity_pwd_common
  }

  override fun initWidget() {
    /**
     * Appbar
     */
    findViewById<FLAppBar>(R.id.app_bar)
      .setState(IAppbar.State(Icons.ARROW_LEFT))
    findViewById<FLAppBar>(R.id.app_bar)
      .onBack { finish() }
    findViewById<TextView>(R.id.tv_title).run {
      text = "修改密码"
    }

    /**
     * Inputs
     */
    findViewById<FLPwdInputWidget>(R.id.pwd1)
      .setState(IPwdInput.State(hint = "请输入旧密码"))
    findViewById<FLPwdInputWidget>(R.id.pwd1)
      .stateChanged { vm.onOldPwdChange(it.content) }

    findViewById<FLPwdInputWidget>(R.id.pwd2)
      .setState(IPwdInput.State(hint = "请输入新密码"))
    findViewById<FLPwdInputWidget>(R.id.pwd2)
      .stateChanged { vm.onNewPwdChange(it.content) }

    /**
     * Commit
     */
    findViewById<RTextView>(R.id.btn_complete).throttleFirstClick(1500L) {
      Log.d("ModifyPwdActivity", System.currentTimeMillis().toString())
      vm.onComplete()
    }
  }

  /**
   * The UniqueOnly keys below stop an already delivered request or errorMsg from being delivered
   * again when the activity resubscribes, which would otherwise repeat the toast or the logout.
   */
  override fun observeVM() {
    /**
     * Validation
     */
    vm.selectSubscribe(this, ModifyPwdState::_enabled) { isEnabled ->
      findViewById<RTextView>(R.id.btn_complete).isEnabled = isEnabled
    }

    /**
     * Response
     */
    vm.selectSubscribe(this, ModifyPwdState::request, UniqueOnly("request")) { it ->
      it.isSuccess {
        showToast("密码修改成功")
        close()
      }
      // A failed request is passed to handleCommonError from BaseActivity.
      it.isFail(::handleCommonError)
    }
    vm.selectSubscribe(this, ModifyPwdState::errorMsg, UniqueOnly("errorMsg")) { it -> it?.let { showToast(it.msg) } }
  }

  /**
   * Dispatches OnLogout first, then finishes every activity and opens the "login" route, using
   * this activity as the starting context.
   */
  private fun close() {
    SpfDelight.INSTANCE.dispatch(OnLogout)
    QuActivityManager.INSTANCE.finishAllActivity()
    Router.getInstance().build("login").go(this)
  }
}
