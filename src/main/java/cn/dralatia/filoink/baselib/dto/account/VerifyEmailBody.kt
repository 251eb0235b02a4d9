/*
 * Holds a verification code, its email address and an integer type.
 */
package cn.dralatia.filoink.baselib.dto.account

data class VerifyEmailBody(
    val code: String,
    val email: String,
    val type: Int
)
