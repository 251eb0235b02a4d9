/*
 * Holds the state for the verification-code screen: which flow runs (action), the phone or email
 * the code targets (content), the entered code, and the progress of the send and verify requests.
 * Its helpers derive display text and the code length from action.
 */
package cn.dralatia.filoink.account_module.verifyCode

import android.content.Context

import cn.dralatia.filoink.R

import com.airbnb.mvrx.Async
import com.airbnb.mvrx.MvRxState
import com.airbnb.mvrx.Uninitialized

data class CodeVerifyState(
                           val action: String = "@null",
                           val content: String = "",
                           val code: String = "",
                           val codeRequest: Async<Any> = Uninitialized,
                           val verifyRequest: Async<Any> = Uninitialized
) :
    MvRxState {

    /**
     * Register and reset-password use an inline format, and other actions use a string resource.
     * Either way, content fills the single %s placeholder.
     */
    fun getContentFormat(context: Context): String {
        val format =
            when (action) {
                "@register", "@reset_pwd" -> {
                    "验证码已发送至 +86 %s"
                }
                else -> {
                    context.getString(R.string.auth_code_sent)
                }
            }
        return java.lang.String.format(format, content)
    }

    val smsCodeCount: Int
        get() = when (action) {
            "@register", "@reset_pwd" -> {
                6
            }
            "@bind_email", "@unbind_email" -> {
                6
            }
            else -> {
                6
            }
        }
}
