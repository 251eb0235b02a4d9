/*
 * Immutable registration screen state, replaced through copy by the activity.
 */
package cn.dralatia.filoink.account_module.register

import cn.dralatia.android.mvvmlite.Async
import cn.dralatia.android.mvvmlite.IState

data class RegisterState(
    val mobile: String = "",
    val accept: Boolean = false,
    val loading: Boolean = false,
    val request: Async<Any> = Async.Uninitialized
): IState {
    /**
     * True only when mobile is non-empty and accept is set; loading and request play no part.
     */
    val _enabled: Boolean
        get() = mobile.isNotEmpty() && accept
}
