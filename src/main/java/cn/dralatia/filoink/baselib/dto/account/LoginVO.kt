/*
 * Wraps a single token string in a one-field data class.
 */
package cn.dralatia.filoink.baselib.dto.account

data class LoginVO(
    val token: String,
)
