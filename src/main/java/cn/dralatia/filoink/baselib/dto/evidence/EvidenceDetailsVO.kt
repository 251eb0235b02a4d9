package cn.dralatia.filoink.baselib.dto.evidence

//存证详情
data class EvidenceDetailsVO(
    val certHash: String?,
    val certTxHash: String?,
    val certUrl: String?,
    val chainName: String?,
    val courtId: String?,
    val courtIdRulesUrl: String?,
    val createTime: Long?,
    val estimatedExpenses: String?,
    val evidenceCode: String?,
    val evidenceHash: String?,
    val id: Long,
    val name: String,
    val notarizeProvider: String?,
    val notarizeTime: Long?,
    val txHash: String?,
    val type: Int,
    val upChainTime: Long?,
    val successTime: Long?,
    val url: String?
)
