/*
 * Auth snapshot: httpCode is null until set, while type and status default to the AuthType and
 * AuthStatus constants.
 */
package cn.dralatia.filoink.baselib.po

import cn.dralatia.filoink.baselib.dto.constants.AuthStatus
import cn.dralatia.filoink.baselib.dto.constants.AuthType

data class AuthState(

    val httpCode: Int? = null,

    val authType: Int = AuthType.TYPE_NONE,

    val authState: Int = AuthStatus.DEFAULT
)
