/*
 * Holds one typed account amount; UserAccountInfo finds entries by type.
 */
package cn.dralatia.filoink.baselib.dto.account

data class EvidenceConsumeInfo(
    val type: Int,
    val value: Long,
)
