package cn.dralatia.filoink.evis_module.constants

import cn.dralatia.filoink.baselib.dto.constants.EvidencePagerType

//删除证据（ id 是为了上报到服务端的）
data class EvidenceDeleteEvent(
    val pagerType: EvidencePagerType,
    val id: Long
)
