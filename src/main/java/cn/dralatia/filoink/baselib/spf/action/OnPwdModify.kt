/*
 * Action that carries the token issued after a password change; pwdModifyReducer stores it.
 */
package cn.dralatia.filoink.baselib.spf.action

import cn.dralatia.android.quredux.Action

data class OnPwdModify(val token: String) : Action
