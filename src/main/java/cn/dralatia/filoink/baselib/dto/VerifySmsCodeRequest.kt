/*
 * Carries a code, a phone and an integer type, in that positional order.
 */
package cn.dralatia.filoink.baselib.dto

data class VerifySmsCodeRequest(val code: String, val phone: String, val type: Int)
