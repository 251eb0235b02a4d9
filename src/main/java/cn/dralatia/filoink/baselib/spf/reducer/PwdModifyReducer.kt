/*
 * Stores the new token after a password change and passes other actions through.
 */
package cn.dralatia.filoink.baselib.spf.reducer

import cn.dralatia.android.quredux.Action
import cn.dralatia.filoink.baselib.po.AppState
import cn.dralatia.filoink.baselib.spf.action.OnPwdModify

fun pwdModifyReducer(oldState: AppState, action: Action) = if (action is OnPwdModify) {
    // Same update as loginReducer: only the token is replaced.
    oldState.copy(login = oldState.login.copy(token = action.token))
} else oldState
