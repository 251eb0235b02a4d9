/*
 * Immutable MvRx state for a password-change form, holding both inputs, the request status and the
 * last error.
 */
package cn.dralatia.filoink.account_module.modifyPwd

import com.airbnb.mvrx.Async
import com.airbnb.mvrx.MvRxState
import com.airbnb.mvrx.Uninitialized

data class ModifyPwdState(
    val oldPwd: String = "",
    val newPwd: String = "",
    val request: Async<Any> = Uninitialized,
    val errorMsg: ErrorMsg? = null
) : MvRxState {
    val _enabled: Boolean
        get() = oldPwd.isNotEmpty() && newPwd.isNotEmpty()

    /**
     * The timestamp keeps two errors with the same text unequal, so a repeated failure still
     * changes the state.
     */
    data class ErrorMsg(val msg: String, val timestamp: Long = System.currentTimeMillis())
}
