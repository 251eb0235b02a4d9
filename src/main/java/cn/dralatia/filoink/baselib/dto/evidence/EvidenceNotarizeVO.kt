/*
 * Holds evidence details for notarization; estimatedExpenses is a String, not a number.
 */
package cn.dralatia.filoink.baselib.dto.evidence

data class EvidenceNotarizeVO(
    val upChainTime: Long,
    val estimatedExpenses: String,
    val evidenceCode: String,
    val name: String,
    val notarizeProvider: String,
    val type: Int
)
