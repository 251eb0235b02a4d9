/*
 * Wraps a single workplace string in a one-field data class.
 */
package cn.dralatia.filoink.baselib.dto.account

data class ModifyWorkplaceBody(
    val workplace: String
)
