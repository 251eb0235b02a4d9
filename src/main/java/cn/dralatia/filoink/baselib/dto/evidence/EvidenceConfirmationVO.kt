package cn.dralatia.filoink.baselib.dto.evidence

//存证申请确认 VO
data class EvidenceConfirmationVO(
    val confirmationDownloadUrl: String
)
