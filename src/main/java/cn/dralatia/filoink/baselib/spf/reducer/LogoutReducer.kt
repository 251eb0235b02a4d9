/*
 * Clears the session on logout, resetting login, profile and auth state to fresh default
 * instances.
 */
package cn.dralatia.filoink.baselib.spf.reducer

import cn.dralatia.android.quredux.Action
import cn.dralatia.filoink.baselib.dto.profile.ProfileResponse
import cn.dralatia.filoink.baselib.po.AppState
import cn.dralatia.filoink.baselib.po.AuthState
import cn.dralatia.filoink.baselib.po.LoginState
import cn.dralatia.filoink.baselib.spf.action.OnLogout

fun logoutReducer(oldState: AppState, action: Action) = if (action is OnLogout) {
    // Config, notarize and any other parts of AppState are kept.
    oldState.copy(
        login = LoginState(),
        profile = ProfileResponse(),
        authState = AuthState()
    )
} else oldState
