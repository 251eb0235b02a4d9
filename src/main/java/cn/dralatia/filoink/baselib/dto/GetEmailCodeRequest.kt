/*
 * Holds an email string and an integer type as one immutable value.
 */
package cn.dralatia.filoink.baselib.dto

data class GetEmailCodeRequest(val email: String, val type: Int)
