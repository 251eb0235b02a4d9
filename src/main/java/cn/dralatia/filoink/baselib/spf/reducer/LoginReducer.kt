/*
 * Stores a login token in login state and passes other actions through.
 */
package cn.dralatia.filoink.baselib.spf.reducer

import cn.dralatia.android.quredux.Action
import cn.dralatia.filoink.baselib.po.AppState
import cn.dralatia.filoink.baselib.spf.action.OnLogin

/**
 * Only the token changes; the other login fields are kept.
 */
fun loginReducer(oldState: AppState, action: Action) = if (action is OnLogin) {
    oldState.copy(login = oldState.login.copy(token = action.token))
} else oldState
