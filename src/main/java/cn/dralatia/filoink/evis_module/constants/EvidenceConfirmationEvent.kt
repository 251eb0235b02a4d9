package cn.dralatia.filoink.evis_module.constants

import cn.dralatia.filoink.baselib.dto.constants.EvidencePagerType

//证据提追加存证判定
data class EvidenceConfirmationEvent(
    val pagerType: EvidencePagerType,
    val id: Long,
    val certUrl: String
)
