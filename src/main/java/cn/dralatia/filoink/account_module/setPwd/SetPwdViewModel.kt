/*
 * Drives the set-password screen: parseIntent fills action, mobile and code from the intent, the
 * change handlers update both password fields, and onComplete sends a register or reset request
 * through UserApi. The request's Async status is kept in request, and each emitted response value
 * is dispatched as a login via SpfDelight. parseIntent must run first, since any other action
 * makes onComplete throw.
 */
package cn.dralatia.filoink.account_module.setPwd

import android.content.Intent
import cn.dralatia.android.qurouter.parse
import cn.dralatia.android.quclient.QuClient
import cn.dralatia.android.utillib.observeOnMain
import cn.dralatia.android.utillib.subscribeOnIO
import cn.dralatia.filoink.baselib.dto.account.RegisterUserDTO
import cn.dralatia.filoink.baselib.dto.account.ResetPasswordDTO
import cn.dralatia.filoink.baselib.http.handle
import cn.dralatia.filoink.baselib.http.service.UserApi
import cn.dralatia.filoink.baselib.spf.SpfDelight
import cn.dralatia.filoink.baselib.spf.action.OnLogin
import cn.dralatia.filoink.common.mvrx.BaseViewModel
import com.airbnb.mvrx.Loading
import com.fm.openinstall.OpenInstall

class SetPwdViewModel(state: SetPwdState) : BaseViewModel<SetPwdState>(state) {
    private val userApi = QuClient.INSTANCE.provideApi(UserApi::class.java)

    fun onComplete() {
        withState { oldState ->
            if (oldState.request is Loading) {
                return@withState
            }
            when (oldState.action) {
                "@register" -> register(oldState)
                "@reset_pwd" -> resetPwd(oldState)
                else -> throw IllegalStateException("unknown action: ${oldState.action}")
            }
        }
    }

    private fun register(oldState: SetPwdState) {
        // Reads the current state again for channelCode, while the other fields come from the
        // snapshot taken in onComplete.
        withState { state ->
            val observable = userApi.register(RegisterUserDTO(oldState.code, oldState.pwd1, oldState.pwd2, oldState.mobile, state.channelCode))
                .subscribeOnIO()
                .handle()
                .observeOnMain()
                .doOnNext {
                    // Reports the registration to OpenInstall before storing the token, on the
                    // main thread because of observeOnMain.
                    OpenInstall.reportRegister()
                    handleLogin(it)
                }
            observable.execute {
                copy(request = it)
            }
        }
    }

    private fun resetPwd(oldState: SetPwdState) {
        // Unlike register, the reset request sends no channel code and does not report to
        // OpenInstall.
        val observable = userApi.resetPwd(ResetPasswordDTO(oldState.code, oldState.pwd1, oldState.pwd2, oldState.mobile))
            .subscribeOnIO()
            .handle()
            .doOnNext {
                handleLogin(it)
            }
        observable.execute {
            copy(request = it)
        }
    }

    /**
     * Stores the response value's string form through an OnLogin action.
     */
    private fun handleLogin(token: Any) {
        SpfDelight.INSTANCE.dispatch(OnLogin(token.toString()))
    }

    fun setChannelCode(channel: String?) {
        setState {
            copy(channelCode = channel)
        }
    }

    fun onPwd1Change(content: String) {
        setState {
            copy(pwd1 = content)
        }
    }

    fun onPwd2Change(content: String) {
        setState {
            copy(pwd2 = content)
        }
    }

    fun parseIntent(intent: Intent) {
        setState {
            copy(action = intent.parse("action"), mobile = intent.parse("mobile"), code = intent.parse("code"))
        }
    }

}
