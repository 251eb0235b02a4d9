/*
 * Immutable MvRx state whose action chooses the screen title and whose two password fields gate
 * the button.
 */
package cn.dralatia.filoink.account_module.setPwd

import com.airbnb.mvrx.Async
import com.airbnb.mvrx.MvRxState
import com.airbnb.mvrx.Uninitialized

data class SetPwdState(
    val action: String = "@null",
    val mobile: String = "",
    val code: String = "",
    val pwd1: String = "",
    val pwd2: String = "",
    val request: Async<Any> = Uninitialized,
    val channelCode: String? = null
) : MvRxState {
    val title: String
        get() = when (action) {
            "@register" -> "设置密码"
            "@reset_pwd" -> "重置密码"
            else -> ""
        }

    fun isBtnEnable() = pwd1.isNotEmpty() && pwd2.isNotEmpty()
}
