/*
 * Answers two questions about the current user from the state cached in SpfDelight: whether they
 * are authenticated, and whether their profession is lawyer.
 */
package cn.dralatia.filoink.account_module

import cn.dralatia.filoink.baselib.dto.constants.AuthStatus
import cn.dralatia.filoink.baselib.dto.constants.ProfessionType
import cn.dralatia.filoink.baselib.spf.SpfDelight

object UserManager {
    fun isAuth(): Boolean {
        return AuthStatus.isAuth(SpfDelight.INSTANCE.state.authState.authState)
    }

    fun isLawyer(): Boolean {
        val professionType = SpfDelight.INSTANCE.state.profile.professionType
        // A profile with no profession type counts as not a lawyer.
        return professionType != null && professionType == ProfessionType.LAWYER.type
    }
}
