/*
 * Copies an OnAuth result into authState and leaves every other action's state untouched.
 */
package cn.dralatia.filoink.baselib.spf.reducer

import cn.dralatia.android.quredux.Action
import cn.dralatia.filoink.baselib.dto.constants.AuthStatus
import cn.dralatia.filoink.baselib.dto.constants.AuthType
import cn.dralatia.filoink.baselib.po.AppState

fun authReducer(state: AppState, action: Action): AppState {
    return if (action is OnAuth) {
        state.run {
            // Falls back when fields are missing: with null data, authType is TYPE_NONE and status
            // is DEFAULT; otherwise the org status wins, then the person status.
            copy(
                authState = authState.copy(
                    httpCode = action.result.code,
                    authType = action.result.data?.type ?: AuthType.TYPE_NONE,
                    authState = action.result.data?.authOrgVO?.status
                        ?: action.result.data?.personInfoVO?.status
                        ?: AuthStatus.DEFAULT,
                )
            )
        }
    } else state
}
