/*
 * Holds the full record of one forensics case: hashes, links, court and chain data, location,
 * notarization details, status and timestamps.
 */
package cn.dralatia.filoink.baselib.dto.forensics

/**
 * Almost every field is nullable, so readers must null-check them; only notarized and type are
 * non-null, and status is a raw code that EvidenceStatus.mapper can resolve.
 */
data class ForensicsDetail(
    val address: String?,
    val certHash: String?,
    val certTxHash: String?,
    val certUrl: String?,
    val courtId: String?,
    val courtIdRulesUrl: String?,
    val chainName: String?,
    val createTime: Long?,//取证发起的时间
    val downloadUrl: String?,
    val forensicCode: String?,
    val forensicsHash: String?,
    val id: Long?,
    val lat: String?,
    val lng: String?,
    val name: String?,
    val position: String?,
    val notarizeProvider: String?,
    val notarized: Boolean,//是否被公证过
    val estimatedExpenses: String?,
    val notarizeTime: Long?,//公证时间
    val screenshotUrl: String?,
    val status: Int?,
    val txHash: String?,
    val type: Int,
    val upChainTime: Long?,//上链时间
    val successTime: Long?,//取证成功时间
    val vncUrl: String?
)
