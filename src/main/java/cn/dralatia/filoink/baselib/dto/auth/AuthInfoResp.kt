/*
 * Pairs optional organization and person records with an integer type; the type picks which
 * record's status the checks read.
 */
package cn.dralatia.filoink.baselib.dto.auth

import cn.dralatia.filoink.baselib.dto.constants.AuthStatus
import cn.dralatia.filoink.baselib.dto.constants.AuthType

data class AuthInfoResp(
    val authOrgVO: AuthOrgVo?,
    val personInfoVO: PersonInfoVO?,
    val type: Int
) {

    val authType: Int
        get() = type

    /**
     * Organization status wins over person status; DEFAULT only when both records are null,
     * regardless of type.
     */
    val authStatus: Int
        get() = authOrgVO?.status ?: personInfoVO?.status ?: AuthStatus.DEFAULT

    fun isAuth(): Boolean {
        if (type == AuthType.TYPE_PERSON) {
            return personInfoVO?.status == AuthStatus.Person.AUTH_SUCCEED
        }

        if (type == AuthType.TYPE_COMPANY) {
            return authOrgVO?.status == AuthStatus.Company.PERSON_SUCCEED
        }

        return false
    }

    /**
     * As with isAuth, an unknown type or null record yields false.
     */
    fun isFaceAuthFailed(): Boolean {
        if (type == AuthType.TYPE_PERSON) {
            return personInfoVO?.status == AuthStatus.Person.AUTH_FAILED
        }

        if (type == AuthType.TYPE_COMPANY) {
            return authOrgVO?.status == AuthStatus.Company.VERIFY_PERSON_FAIL
        }

        return false
    }
}
