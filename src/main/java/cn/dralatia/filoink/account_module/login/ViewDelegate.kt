/*
 * Drives the login screen by mirroring the phone and password inputs into State through the
 * activity-scoped ViewModel and enabling the login button from that state. After a tap calls
 * login, it watches State.request to show a progress dialog, hide it on any outcome, then go to
 * main or pass the error on.
 */
package cn.dralatia.filoink.account_module.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity

import cn.dralatia.android.qumvvmlite.of
import cn.dralatia.android.qumvvmlite.view.BaseDelegate
import cn.dralatia.android.qumvvmlite.viewmodel.Async
import cn.dralatia.android.qumvvmlite.viewmodel.IState
import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.quuikit.dialog.QuDialogFragment
import cn.dralatia.android.quuikit.dialog.createProgressDialog
import cn.dralatia.android.quuikit.errormanager.ActivitySource
import cn.dralatia.android.quuikit.errormanager.QuErrorManager
import cn.dralatia.filoink.R
import cn.dralatia.filoink.baselib.components.input.common.FLCommonInputWidget
import cn.dralatia.filoink.baselib.components.input.common.ICommonInput
import cn.dralatia.filoink.baselib.components.input.pwd.FLPwdInputWidget
import cn.dralatia.filoink.baselib.components.input.pwd.IPwdInput
import cn.dralatia.filoink.baselib.spf.SpfDelight
import cn.dralatia.filoink.router.FLCustomErrorHandler
import cn.dralatia.filoink.router.FLCustomErrorParser

class ViewDelegate(
    private val activity: FragmentActivity
) :
    BaseDelegate<ViewDelegate.State, cn.dralatia.filoink.account_module.login.ViewModel>() {

    /**
     * The ViewModel holds this state; request tracks the login call and starts as
     * Async.Uninitialized.
     */
    data class State(
        val mobile: String = "",
        val pwd: String = "",
        val token: String = "",
        val request: Async<String> = Async.Uninitialized
    ) : IState {
        /**
         * Both conditions must hold: mobile "138" with pwd "a" gives false, and with pwd "ab"
         * gives true. The phone number format is not checked.
         */
        fun getEnabled(): Boolean {
            return mobile.isNotEmpty() && pwd.length >= 2
        }
    }

    /**
     * Built on first use only, and the same instance is shown and hidden for every attempt.
     */
    private val progressDialog: QuDialogFragment by lazy {
        activity.createProgressDialog("登录中...")
    }


    /**
     * Read from SpfDelight's state on each access rather than cached.
     */
    private val isLogin: Boolean get() = SpfDelight.INSTANCE.state.login.isLogin


    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.activity_login, parent, false)
    }

    override fun onViewCreated() {
        // An existing login jumps to main, but the setup below still runs after this call.
        if (isLogin) {
            toMain()
        }

        // input type 3 is the phone number keyboard
        getView<FLCommonInputWidget>(com.dralatia.lvtong.R.id.fli_phone).setState(
            ICommonInput.State(
                "+86",
                "请输入手机号",
                inputType = FLCommonInputWidget.PHONE
            )
        )

        getView<FLCommonInputWidget>(com.dralatia.lvtong.R.id.fli_phone)
            .stateChanged {
                // Each edit copies the content into State.mobile, so getEnabled always sees the
                // latest value.
                activity.of(cn.dralatia.filoink.account_module.login.ViewModel::class.java)
                    .setState { s -> s.copy(mobile = it.content) }
            }

        getView<FLPwdInputWidget>(R.id.fli_pwd)
            .setState(
                IPwdInput.State(
                    "",
                    false,
                    "请输入密码"
                )
            )

        getView<FLPwdInputWidget>(R.id.fli_pwd)
            .stateChanged {
                // mobile and pwd are updated separately through copy, so neither edit overwrites
                // the other.
                activity.of(cn.dralatia.filoink.account_module.login.ViewModel::class.java)
                    .setState { s -> s.copy(pwd = it.content) }
            }

        getView<View>(R.id.forget_pwd).setOnClickListener {
            Router.instance
                .build("account/getCode")
                .with("action", "@reset_pwd")
                .go(activity)
        }

        getView<View>(R.id.register).setOnClickListener {
            Router.instance.build("register").go(activity)
        }


        getView<View>(R.id.login).setOnClickListener {
            activity.of(cn.dralatia.filoink.account_module.login.ViewModel::class.java).login()
        }

        // Tied to the activity's lifecycle and to the request field only. The dialog is hidden
        // before error handling or navigation, so it does not stay up after a result.
        activity.of(cn.dralatia.filoink.account_module.login.ViewModel::class.java).asyncSubscribe(
            activity,
            cn.dralatia.filoink.account_module.login.ViewDelegate.State::request,
            onLoading = {
                progressDialog.show()
            },
            onFail = {
                progressDialog.hide()
                handleError(it)
            },
            onSuccess = {
                progressDialog.hide()
                toMain()
            }
        )


    }

    override fun onStateChanged(state: State) {
        // Recomputed on every state change, so clearing either input disables the button again.
        getView<View>(R.id.login).isEnabled = state.getEnabled()
    }

    private fun toMain() {
        Router.instance.build("main").go(activity)
        // Finishing removes the login screen, so pressing back from main does not return to it.
        activity.finish()
    }

    private fun handleError(e: Throwable) {
        QuErrorManager.with(activity).exception().error(e)
            .parser(FLCustomErrorParser(ActivitySource(activity)))
            .handler(FLCustomErrorHandler())
            .start()
    }
}
