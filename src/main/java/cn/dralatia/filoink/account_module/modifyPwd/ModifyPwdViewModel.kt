/*
 * Drives the password-change screen: text edits are copied into state, and submitting checks the
 * new password locally before calling the user API. A failed check sets errorMsg and sends
 * nothing; otherwise the request runs on the IO scheduler and its Async progress is written into
 * request.
 */
package cn.dralatia.filoink.account_module.modifyPwd

import cn.dralatia.android.quclient.QuClient
import cn.dralatia.android.utillib.subscribeOnIO
import cn.dralatia.filoink.baselib.dto.ModifyPwdRequest
import cn.dralatia.filoink.baselib.http.handle
import cn.dralatia.filoink.baselib.http.service.UserApi
import cn.dralatia.filoink.common.mvrx.BaseViewModel
import cn.dralatia.filoink.extensions.isMatchPattern
import io.reactivex.functions.Consumer

class ModifyPwdViewModel(state: ModifyPwdState) : BaseViewModel<ModifyPwdState>(state) {

    private val api = QuClient.INSTANCE.provideApi(UserApi::class.java)

    private val saveToDisk = Consumer<Any> {
    }

    fun onOldPwdChange(oldPwd: String) {
        setState {
            copy(oldPwd = oldPwd)
        }
    }

    fun onNewPwdChange(newPwd: String) {
        setState {
            copy(newPwd = newPwd)
        }
    }

    fun onComplete() {
        withState { state ->
            //新密码需包含数字、字母、特殊字符中的至少两种，长度6-20位
            var count = 0
            // Each pattern also requires a length of 6 to 20, so a password outside that range
            // scores zero and always fails. For example, "abc123" scores 2 and passes, while
            // "abcdef" scores 1 and fails.
            if (state.newPwd.isMatchPattern("^(?=.*\\d).{6,20}$")) {
                count++
            }
            if (state.newPwd.isMatchPattern("^(?=.*[a-zA-Z]).{6,20}$")) {
                count++
            }
            if (state.newPwd.isMatchPattern("^(?=.*[!@#$%^&*]).{6,20}$")) {
                count++
            }
            if (count < 2) {
                setState { copy(errorMsg = ModifyPwdState.ErrorMsg("密码格式错误")) }
                return@withState
            }
            val observable = api.modifyPwd(
                ModifyPwdRequest(
                    state.oldPwd,
                    state.newPwd
                )
            ).toObservable()
                .subscribeOnIO()
                .handle()
                .doOnNext(saveToDisk)
            // execute stores Loading, then Success or Fail, in request for the view to observe.
            observable.execute { copy(request = it) }
        }
    }

}
