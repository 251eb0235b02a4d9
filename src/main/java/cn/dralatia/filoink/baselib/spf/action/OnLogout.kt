package cn.dralatia.filoink.baselib.spf.action

import cn.dralatia.android.quredux.Action

/**
 * Clears the session: logoutReducer resets login, profile and auth.
 */
object OnLogout : Action
