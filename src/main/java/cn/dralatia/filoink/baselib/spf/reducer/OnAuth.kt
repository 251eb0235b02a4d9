/*
 * Action that wraps the auth info result from the server.
 */
package cn.dralatia.filoink.baselib.spf.reducer

import cn.dralatia.android.quredux.Action
import cn.dralatia.filoink.baselib.dto.FLResult
import cn.dralatia.filoink.baselib.dto.auth.AuthInfoResp

/**
 * Not a data class, so two instances are equal only if they are the same object.
 */
class OnAuth(val result: FLResult<AuthInfoResp>) : Action
