/*
 * Holds the user-centre screen state: the rendered rows, plus the Async progress of avatar upload,
 * cache clearing and logout, each starting Uninitialized.
 */
package cn.dralatia.filoink.account_module.userCentre

import cn.dralatia.filoink.baselib.dto.profile.ProfileResponse
import com.airbnb.mvrx.Async
import com.airbnb.mvrx.MvRxState
import com.airbnb.mvrx.Uninitialized

data class UserCentreState(
    val items : List<Any> = emptyList(),
    val upgradeAvatar: Async<ProfileResponse> = Uninitialized ,
    val clearCache: Async<Any> = Uninitialized,
    val logout: Async<Any> = Uninitialized
    ) : MvRxState
