/*
 * Screen where the user types a new password twice and submits it. initWidget wires the app bar,
 * the two password inputs (each edit is pushed into SetPwdViewModel), a throttled complete button
 * and an OpenInstall lookup, then hands the intent to the view model. observeVM reacts to separate
 * state slices: action sets the title, the password fields toggle the button, and the request
 * outcome either opens the main screen or goes to common error handling. verifyThenSubmit
 * validates locally and calls onComplete only when both checks pass.
 */
package cn.dralatia.filoink.account_module.setPwd

import android.util.Log
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import cn.dralatia.android.qurouter.QuActivityManager
import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.quuikit.toast.showToast
import cn.dralatia.filoink.R
import cn.dralatia.filoink.baselib.components.Icons
import cn.dralatia.filoink.baselib.components.appbar.FLAppBar
import cn.dralatia.filoink.baselib.components.appbar.IAppbar
import cn.dralatia.filoink.baselib.components.input.pwd.FLPwdInputWidget
import cn.dralatia.filoink.baselib.components.input.pwd.IPwdInput
import cn.dralatia.filoink.common.BaseActivity
import cn.dralatia.filoink.common.mvrx.isFail
import cn.dralatia.filoink.common.mvrx.isSuccess
import cn.dralatia.filoink.extensions.isMatchPattern
import cn.dralatia.filoink.extensions.throttleFirstClick

import com.airbnb.mvrx.ActivityViewModelContext
import com.airbnb.mvrx.MvRxViewModelProvider
import com.airbnb.mvrx.lifecycleAwareLazy
import com.airbnb.mvrx.withState
import com.fm.openinstall.OpenInstall
import com.fm.openinstall.listener.AppInstallAdapter
import com.fm.openinstall.model.AppData
import com.ruffian.library.widget.RTextView

class SetPwdActivity : BaseActivity() {

    /**
     * Created on first use, with the "mvrx:arg" intent extra as arguments and the view model class
     * name as key, so repeated lookups in this activity get the same instance.
     */
    private val viewModel: SetPwdViewModel by lifecycleAwareLazy(this) {
        val viewModelClz = SetPwdViewModel::class.java
        val key = intent.extras?.get("mvrx:arg")
        MvRxViewModelProvider.get(
            viewModelClass = viewModelClz,
            stateClass = SetPwdState::class.java,
            viewModelContext = ActivityViewModelContext(this, key),
            key = SetPwdViewModel::class.java.name
        )
    }

    override fun initWidget() {
        findViewById<FLAppBar>(R.id.app_bar).setState(
            IAppbar.State(
                startIcon = Icons.ARROW_LEFT
            )
        )
        findViewById<FLAppBar>(R.id.app_bar).onBack {
            QuActivityManager.INSTANCE.finishActivity()
        }

        findViewById<FLPwdInputWidget>(R.id.pwd1).setState(
            IPwdInput.State(
                hint = "请输入密码"
            )
        )
        findViewById<FLPwdInputWidget>(R.id.pwd1).stateChanged {
            viewModel.onPwd1Change(it.content)
        }

        findViewById<FLPwdInputWidget>(R.id.pwd2).setState(
            IPwdInput.State(
                hint = "请再次输入密码"
            )
        )
        findViewById<FLPwdInputWidget>(R.id.pwd2).stateChanged {
            viewModel.onPwd2Change(it.content)
        }
        // Clicks are throttled with a 1500 ms window so rapid taps do not start duplicate
        // submissions.
        findViewById<RTextView>(R.id.btn_complete).throttleFirstClick(1500L) {
            verifyThenSubmit()
        }

        // The callback runs whenever OpenInstall answers, so the channel code may reach the view
        // model after parseIntent below; a null AppData leaves it unset.
        OpenInstall.getInstall(object: AppInstallAdapter() {
            override fun onInstall(appData: AppData?) {
                appData?.let {
                    viewModel.setChannelCode(it.channel)
                }
            }
        })
        viewModel.parseIntent(intent)
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_pwd_common
    }

    override fun observeVM() {
        viewModel.selectSubscribe(this, SetPwdState::action){
            // Only changes to action trigger this, but the title is read from the whole current
            // state.
            findViewById<TextView>(R.id.tv_title).text = withState(viewModel){ it.title }
        }
        // The button state comes from the full state's isBtnEnable, not from pwd1 and pwd2
        // directly.
        viewModel.selectSubscribe(this, SetPwdState::pwd1, SetPwdState::pwd2){ pwd1, pwd2 ->
            findViewById<RTextView>(R.id.btn_complete).isEnabled = withState(viewModel){ it.isBtnEnable() }
        }
        // Success clears the stack and routes to main; failure goes to the base activity's shared
        // error handling.
        viewModel.selectSubscribe(this, SetPwdState::request){
            req->
            req.isSuccess{
                toMain(this)
            }
            req.isFail { handleCommonError(it) }
        }


    }



    private fun verifyThenSubmit(){
        withState(viewModel){ state ->
            Log.d("SetPWd", "currentTime ${System.currentTimeMillis()}")
            // Checked first, so mismatching inputs never reach the strength rules.
            if(state.pwd1 != state.pwd2){
                showToast("两次密码输入不一致")
                return@withState
            }

            // number of character classes (digit, letter, symbol) present in the password
            val strength = 0.let { eval ->
                var ret = eval
                // Every pattern also demands 6 to 20 characters, so any password outside that
                // length scores 0 whatever it contains.
                if( state.pwd1.isMatchPattern("^(?=.*\\d).{6,20}$") ){
                    ret ++
                }
                if( state.pwd1.isMatchPattern("^(?=.*[a-zA-Z]).{6,20}$") ){
                    ret ++
                }
                // Only these eight symbols count; other punctuation adds nothing to the score.
                if( state.pwd1.isMatchPattern("^(?=.*[!@#\$%^&*]).{6,20}\$") ){
                    ret ++
                }
                ret
            }
            // Needs at least two classes: "abc123" scores 2 and passes, "abcdef" scores 1 and
            // "ab1!" (too short) scores 0, both rejected.
            if(strength < 2 ){
                showToast("密码格式错误")
                return@withState
            }

            viewModel.onComplete()
        }
    }

    fun toMain(host: FragmentActivity){
        // Every open activity is finished before routing, so back from the main screen cannot
        // return here.
        QuActivityManager.INSTANCE.finishAllActivity()
        Router.instance.build("main").go(host)
    }
}
