/*
 * Keeps the registration screen's state: it toggles the accept flag and requests a registration
 * SMS code for the stored mobile number, raising loading while the call runs and saving its result
 * in request.
 */
package cn.dralatia.filoink.account_module.register

import cn.dralatia.android.mvvmlite.BaseViewModel
import cn.dralatia.android.quclient.QuClient
import cn.dralatia.android.utillib.io2main
import cn.dralatia.filoink.baselib.dto.GetSmsCodeRequest
import cn.dralatia.filoink.baselib.http.handle
import cn.dralatia.filoink.baselib.http.service.CodeApi

class RegisterViewModel : BaseViewModel<RegisterState>(RegisterState()) {

    val api: CodeApi = QuClient.INSTANCE.provideApi(CodeApi::class.java)

    fun accept(checked: Boolean) = setState { copy(accept = checked) }

    /**
     * The mobile number comes from the state read when the request is built.
     */
    fun requestCode() = withState { oldState ->
        (api.code(
                GetSmsCodeRequest(oldState.mobile, GetSmsCodeRequest.TYPE_REGISTER))
                .io2main()
                .handle()
                .doOnSubscribe { setState { copy(loading = true) } }
                .doOnError { setState { copy(loading = false) } }
        ).execute {
            // Success clears loading here, and the doOnError step above clears it on failure.
            copy(loading = false, request = it)
        }
    }
}
