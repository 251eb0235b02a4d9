/*
 * Drives the verification-code screen through GetCodeState. init sets the action and any prefilled
 * content, and onInputChange keeps content in step with typing. submit then sends that content to
 * CodeApi.code as an SMS or email request, chosen by the action, and stores the async progress in
 * request.
 */
package cn.dralatia.filoink.account_module.getCode

import cn.dralatia.android.quclient.QuClient
import cn.dralatia.android.utillib.subscribeOnIO
import cn.dralatia.filoink.baselib.dto.GetEmailCodeRequest
import cn.dralatia.filoink.baselib.dto.GetSmsCodeRequest
import cn.dralatia.filoink.baselib.http.handle
import cn.dralatia.filoink.baselib.http.service.CodeApi
import cn.dralatia.filoink.common.mvrx.BaseViewModel

class GetSmsCodeVM(
    state: GetCodeState
) : BaseViewModel<GetCodeState>(state) {

    private val codeApi = QuClient.INSTANCE.provideApi(CodeApi::class.java)

    fun submit(action: String) = when (action) {
        "@bind_email" -> modifyEmailBindStatus(GetSmsCodeRequest.TYPE_BIND_EMAIL)
        "@unbind_email" -> modifyEmailBindStatus(GetSmsCodeRequest.TYPE_UNBIND_EMAIL)
        "@reset_pwd" -> resetPwd()
        else -> Unit
    }

    fun onInputChange(input: String) = withState {
        // Returning early when the text has not changed avoids setting an identical state.
        if (it.content == input) return@withState
        setState { copy(content = input) }
    }

    fun init(action: String, content: String) = setState {
        copy(action = action, content = content)
    }

    private fun resetPwd() = withState { state ->
        codeApi.code(GetSmsCodeRequest(state.content, GetSmsCodeRequest.TYPE_RESET_PWD))
            .handle()
            .subscribeOnIO()
            .execute { copy(request = it) }
    }

    /**
     * MvRx execute writes each Loading, Success or Fail stage of the IO-scheduled call into
     * request.
     */
    private fun modifyEmailBindStatus(type: Int) = withState { state ->
        codeApi.code(GetEmailCodeRequest(state.content, type))
            .handle()
            .subscribeOnIO()
            .execute { copy(request = it) }
    }
}
