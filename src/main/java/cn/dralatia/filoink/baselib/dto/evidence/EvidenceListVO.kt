/*
 * Immutable record of one evidence entry; only certUrl and createTime may be null.
 */
package cn.dralatia.filoink.baselib.dto.evidence

data class EvidenceListVO(
    val certUrl: String?,
    val createTime: Long?,
    val evidenceCode: String,
    val id: Long,
    val name: String,
    val originName: String,
    val originType: Int,
    val type: Int,
    val upChainTime: Long,
    val notarized: Boolean
)
