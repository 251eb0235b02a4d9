/*
 * Immutable pair of an evidence id and its type, both required.
 */
package cn.dralatia.filoink.baselib.dto.evidence

data class GetConfirmationDTO(
    val id: Long,
    val type: Int
)
