/*
 * Identifies one evidence entry by id and type; neither may be null.
 */
package cn.dralatia.filoink.baselib.dto.evidence

data class NotarizeEvidenceDTO(
    val id: Long,
    val type: Int
)
