/*
 * Integer constants for the profile verification type and the certification status.
 */
package cn.dralatia.filoink.baselib.dto.constants

object ProfileAuthState {

    const val TYPE_NONE = 0
    const val TYPE_PEROSN = 1
    const val TYPE_ORG = 2


    const val STATUS_NONE = 0
    const val STATUS_CERTING = 1
    const val STATUS_CERT_SUC = 2
    const val STATUS_CERT_FAIL = 3

    /**
     * True only for STATUS_CERT_SUC (2); 0, 1 and 3 all give false.
     */
    fun isAuth(authStatus: Int): Boolean =
        authStatus == STATUS_CERT_SUC
}
