/*
 * Profile snapshot with empty defaults; only email is nullable, and both auth fields start at 0.
 */
package cn.dralatia.filoink.baselib.po

data class ProfileState(

    val avatar: String = "",

    val userName: String = "",

    val mobile: String = "",

    val email: String? = "",

    val authType: Int = 0,

    val authStatus: Int = 0
)
