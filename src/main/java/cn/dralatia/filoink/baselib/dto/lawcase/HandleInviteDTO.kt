/*
 * Immutable triple of a caseId, an id and an integer status.
 */
package cn.dralatia.filoink.baselib.dto.lawcase

data class HandleInviteDTO(
    val caseId: Long,
    val id: Long,
    val status: Int
)
