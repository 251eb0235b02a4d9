/*
 * Immutable pairing of an integer code with a boolean flag.
 */
package cn.dralatia.filoink.baselib.dto.lawcase

data class CodeValueVO(
    val code: Int,
    val value: Boolean
)
