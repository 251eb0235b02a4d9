package cn.dralatia.filoink.evis_module.constants

import cn.dralatia.filoink.baselib.dto.constants.EvidencePagerType

//存证
data class EvidenceNotarizeEvent(
    val pagerType: EvidencePagerType,
    val id: Long,
    val certUrl: String
)
