/*
 * Holds the state of the verification-code screen. The action tag selects both the title and the
 * input-field setup, content holds the prefilled or typed value, and request tracks the async
 * call.
 */
package cn.dralatia.filoink.account_module.getCode

import cn.dralatia.filoink.baselib.components.input.common.FLCommonInputWidget
import cn.dralatia.filoink.baselib.components.input.common.ICommonInput

import com.airbnb.mvrx.Async
import com.airbnb.mvrx.MvRxState
import com.airbnb.mvrx.Uninitialized

data class GetCodeState(
    val action: String = "@null",
    val content: String = "",
    val request: Async<Any?> = Uninitialized
) : MvRxState {

    val title
        get() = when (action) {
            "@bind_email" -> "绑定邮箱"
            "@unbind_email" -> "解绑邮箱"
            "@reset_pwd" -> "忘记密码"
            else -> throw IllegalStateException()
        }

    val input
        get() = when (action) {
            "@bind_email" -> ICommonInput.State(hint = "请输入邮箱", inputType = FLCommonInputWidget.EMAIL)
            // the bound address is shown read-only
            "@unbind_email" -> ICommonInput.State(content = content, inputType = FLCommonInputWidget.EMAIL, editable = false)
            "@reset_pwd" -> ICommonInput.State("+86", "请输入手机号", inputType = FLCommonInputWidget.PHONE)
            else -> throw IllegalStateException()
        }
}
