/*
 * Action that carries a login token; loginReducer stores it in login state.
 */
package cn.dralatia.filoink.baselib.spf.action

import cn.dralatia.android.quredux.Action

data class OnLogin(val token: String) : Action
