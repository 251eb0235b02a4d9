/*
 * Wraps a single profession string in a one-field data class.
 */
package cn.dralatia.filoink.baselib.dto.account

data class ModifyProfessionBody(
    val profession: String,
)
