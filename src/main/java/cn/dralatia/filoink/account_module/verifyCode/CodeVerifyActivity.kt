/*
 * Verification-code entry screen for the account actions listed in navigation. observeVM reads the
 * route parameters "action" and "content" and hands them to the view model. Its subscriptions then
 * render the sent-to message, size the code input and show or hide two progress dialogs. Finishing
 * the code input asks the view model to verify it, and a verify success dispatches on the stored
 * action. observeVM must run before verification succeeds, because navigation reads the action
 * stored by vm.init.
 */
package cn.dralatia.filoink.account_module.verifyCode

import android.os.Bundle
import cn.dralatia.android.qurouter.QuActivityManager
import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.qurouter.parse
import cn.dralatia.android.quuikit.authcode.NumDelegate
import cn.dralatia.android.quuikit.authcode.bind
import cn.dralatia.android.quuikit.authcode.update
import cn.dralatia.android.quuikit.dialog.createProgressDialog
import cn.dralatia.android.quuikit.toast.showToast
import cn.dralatia.filoink.R
import cn.dralatia.filoink.baselib.components.Icons
import cn.dralatia.filoink.baselib.components.appbar.IAppbar
import cn.dralatia.filoink.common.BaseActivity
import cn.dralatia.filoink.common.mvrx.isComplete
import cn.dralatia.filoink.common.mvrx.isFail
import cn.dralatia.filoink.common.mvrx.isLoading
import cn.dralatia.filoink.common.mvrx.isSuccess
import com.airbnb.mvrx.ActivityViewModelContext
import com.airbnb.mvrx.MvRxViewModelProvider
import com.airbnb.mvrx.UniqueOnly
import com.airbnb.mvrx.lifecycleAwareLazy
import com.airbnb.mvrx.withState
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import kotlinx.android.synthetic.main.activity_verify_code.*

class CodeVerifyActivity : BaseActivity() {

    // The view model is created on first access through the MvRx provider, keyed by its class
    // name. Its initial argument comes from the intent extra "mvrx:arg", or is null when the
    // intent carries no extras.
    private val vm: CodeVerifyViewModel by lifecycleAwareLazy(this) {
        val extras = this@CodeVerifyActivity.intent.extras
        MvRxViewModelProvider.get(
            CodeVerifyViewModel::class.java,
            CodeVerifyState::class.java,
            ActivityViewModelContext(this, extras?.get("mvrx:arg")),
            CodeVerifyViewModel::class.java.name
        )
    }

    // Each dialog is built lazily once and then reused for every show and dismiss cycle.
    private val getCodeLoading by lazy { createProgressDialog("加载中...") }

    private val verifyCodeLoading by lazy { createProgressDialog("验证中...") }

    override fun onCreate(savedInstanceState: Bundle?) {
        // 设置状态栏字体为黑色字体
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        super.onCreate(savedInstanceState)
    }

    override fun initWidget() {

        app_bar.setState(IAppbar.State(Icons.ARROW_LEFT))
        app_bar.onBack { QuActivityManager.INSTANCE.finishActivity() }
        auth_code.bind().addDelegate(NumDelegate())
            .onComplete {
                // The receiver of the completion callback is passed straight to the view model for
                // verification.
                vm.verifyCode(this)
            }
            .initialize()

        // 手动点击完成请求验证码
        btn_count_down.setOnClickListener {
            vm.requestCode()
        }
        // The countdown starts as soon as the widgets are set up, before any request is made from
        // this screen.
        btn_count_down.start()
    }

    override fun observeVM() {

        // 获取路由参数
        val content = this.intent.parse<String>("content")
        val action = this.intent.parse<String>("action")

        // 初始化action 和 content
        vm.init(action, content)

        vm.selectSubscribe(this, CodeVerifyState::content) {

            val msg = withState(vm) {
                it.getContentFormat(this)
            }

            val formatMsg = String.format(msg, it)

            tv_auth_code_sent.text = formatMsg
        }

        // The input widget is resized to the code length held in state.
        vm.selectSubscribe(this, CodeVerifyState::smsCodeCount) {
            auth_code.update(it)
        }

        // With UniqueOnly, an already-delivered request value is not replayed when the activity
        // restarts, so the countdown is not restarted by a stale success.
        vm.selectSubscribe(
            this,
            CodeVerifyState::codeRequest,
            UniqueOnly("codeRequest")
        ) {
            it.isSuccess {
                btn_count_down.start()
            }

            it.isFail {
                handleCommonError(it)
            }
            it.isLoading {
                getCodeLoading.show()
            }
            it.isComplete {
                getCodeLoading.dismiss()
            }
        }

        // The same UniqueOnly guard keeps a past verify success from triggering navigation a
        // second time.
        vm.selectSubscribe(
            this,
            CodeVerifyState::verifyRequest,
            UniqueOnly("verifyRequest")
        ) {

            it.isSuccess {
                // verify success
                navigation()
            }
            it.isFail {
                handleCommonError(it)
            }
            it.isLoading {
                verifyCodeLoading.show()
            }
            it.isComplete {
                verifyCodeLoading.dismiss()
            }
        }

    }


    fun navigation() {

        // The action is read from current state; an action matching none of the four branches
        // leaves the user on this screen.
        withState(vm) { state ->

            when (state.action) {

                "@register" -> {
                    toPwdSet(state)
                }

                "@reset_pwd" -> {
                    toPwdSet(state)
                }

                "@bind_email" -> {
                    bindEmail()
                }

                "@unbind_email" -> {
                    unbindEmailSuccess()
                }

            }

        }
    }

    // finishActivity is called before the route is built; the stored content travels as "mobile"
    // together with the entered code.
    private fun toPwdSet(state: CodeVerifyState) {
        QuActivityManager.INSTANCE.finishActivity()
        Router.instance.build("pwd_set")
            .with("action", state.action)
            .with("mobile", state.content)
            .with("code", state.code)
            .go(this)
    }


    // 绑定邮箱
    private fun bindEmail() {

        // The unbind branch below follows the same toast-then-range-finish pattern and differs
        // only in its message.
        showToast("邮箱绑定成功")

        // 直接回到获取验证码界面
        QuActivityManager.INSTANCE.finishAllByRange("account/getCode", "code_verify")

    }

    // action = @unbind_email
    private fun unbindEmailSuccess() {

        showToast("邮箱解绑成功")

        // 直接回到获取验证码界面
        QuActivityManager.INSTANCE.finishAllByRange("account/getCode", "code_verify")
    }

    override fun getLayoutRes() = R.layout.activity_verify_code

}
