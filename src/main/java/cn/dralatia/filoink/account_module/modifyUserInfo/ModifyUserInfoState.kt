/*
 * Holds the async result of the latest profile save, which the screen watches.
 */
package cn.dralatia.filoink.account_module.modifyUserInfo

import com.airbnb.mvrx.Async
import com.airbnb.mvrx.MvRxState
import com.airbnb.mvrx.Uninitialized

data class ModifyUserInfoState(
    val req:Async<Any> = Uninitialized
):MvRxState
