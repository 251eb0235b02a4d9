/*
 * Drives the verification-code screen from the action string held in CodeVerifyState. requestCode
 * asks the server to send an SMS or email code, and verifyCode checks the entered code. Both read
 * the current state and pick a request by action, and each request's Async result is written back
 * into state through execute. After email verification, the profile is refetched and saved. init
 * must run first, because the default action matches no branch.
 */
package cn.dralatia.filoink.account_module.verifyCode

import cn.dralatia.android.quclient.QuClient
import cn.dralatia.android.utillib.io2main
import cn.dralatia.android.utillib.subscribeOnIO
import cn.dralatia.filoink.baselib.dto.GetEmailCodeRequest
import cn.dralatia.filoink.baselib.dto.GetSmsCodeRequest
import cn.dralatia.filoink.baselib.dto.VerifySmsCodeRequest
import cn.dralatia.filoink.baselib.dto.account.VerifyEmailBody
import cn.dralatia.filoink.baselib.dto.profile.ProfileResponse
import cn.dralatia.filoink.baselib.http.handle
import cn.dralatia.filoink.baselib.http.service.CodeApi
import cn.dralatia.filoink.baselib.http.service.UserApi
import cn.dralatia.filoink.baselib.spf.SpfDelight
import cn.dralatia.filoink.baselib.spf.action.OnProfile
import cn.dralatia.filoink.common.mvrx.BaseViewModel

import io.reactivex.functions.Consumer

class CodeVerifyViewModel(initialState: CodeVerifyState) :
    BaseViewModel<CodeVerifyState>(initialState) {
    private val codeApi: CodeApi = QuClient.INSTANCE.provideApi(CodeApi::class.java)
    private val userApi: UserApi = QuClient.INSTANCE.provideApi(UserApi::class.java)

    /**
     * Fixes which flow runs and what it targets. Every later call reads these two values from
     * state.
     */
    fun init(action: String, content: String) {
        setState {
            copy(action = action, content = content)
        }
    }

    fun verifyCode(code: String) {
        withState {
            when (it.action) {
                "@register" -> {
                    resetPwd(code, it.content, action = 1)
                }
                "@reset_pwd" -> {
                    resetPwd(code, it.content, action = 2)
                }
                "@bind_email" -> {
                    modifyEmailBindInfo(code, it.content, action = 3)
                }
                "@unbind_email" -> {
                    modifyEmailBindInfo(code, it.content, action = 4)
                }
            }
        }
    }

    /**
     * Phone actions build GetSmsCodeRequest and email actions build GetEmailCodeRequest, each with
     * its own type constant. Every branch stores its result in codeRequest.
     */
    fun requestCode() {
        withState {
            when (it.action) {
                "@register" -> {
                    (
                        codeApi.code(
                            GetSmsCodeRequest(
                                phone = it.content,
                                type = GetSmsCodeRequest.TYPE_REGISTER
                            )
                        ).io2main().subscribeOnIO().handle()).execute({
                            copy(codeRequest = it)
                        })
                }
                "@reset_pwd" -> {
                    (
                        codeApi.code(
                            GetSmsCodeRequest(
                                phone = it.content,
                                type = GetSmsCodeRequest.TYPE_RESET_PWD
                            )
                        ).subscribeOnIO().handle()).execute({
                            copy(codeRequest = it)
                        })
                }
                "@bind_email" -> {
                    (
                        codeApi.code(
                            GetEmailCodeRequest(
                                email = it.content,
                                type = GetSmsCodeRequest.TYPE_BIND_EMAIL
                            )
                        ).io2main().subscribeOnIO().handle()).execute({
                            copy(codeRequest = it)
                        })
                }
                "@unbind_email" -> {
                    (
                        codeApi.code(
                            GetEmailCodeRequest(
                                email = it.content,
                                type = GetSmsCodeRequest.TYPE_UNBIND_EMAIL
                            )
                        ).subscribeOnIO().handle()).execute({
                            copy(codeRequest = it)
                        })
                }
                else -> {
                    // Reached with the default "@null" action or any other unknown action, such as
                    // when init was never called.
                    throw IllegalStateException()
                }

            }
        }
    }

    /**
     * Stores the entered code together with the verify result, so state keeps the code that was
     * checked.
     */
    private fun resetPwd(code: String, content: String, action: Int) {
        (
            codeApi.verifyCode(
                VerifySmsCodeRequest(
                    code = code,
                    phone = content,
                    type = action
                )
            ).io2main().handle()).execute({ copy(code = code, verifyRequest = it) })
    }

    /**
     * The profile fetch starts only after verifyEmail emits successfully, and a failure at either
     * step ends up in verifyRequest. The code itself is not saved to state in this path.
     */
    private fun modifyEmailBindInfo(code: String, content: String, action: Int) {
        (
            codeApi.verifyEmail(
                VerifyEmailBody(
                    code = code,
                    email = content,
                    type = action
                )
            ).handle().toObservable().flatMap {
                userApi.profile().handle()
            }.io2main()
                .doOnNext(saveToDisk)).execute({ copy(verifyRequest = it) })
    }

    /**
     * Dispatches each fetched profile to the preferences store, so the saved profile reflects the
     * new email binding.
     */
    private val saveToDisk = Consumer<ProfileResponse> {
        SpfDelight.INSTANCE.dispatch(OnProfile(it))
    }
}
