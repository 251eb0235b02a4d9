package cn.dralatia.filoink.evis_module.constants

import cn.dralatia.filoink.baselib.dto.constants.EvidencePagerType

//文件夹重命名
data class EvidenceRenameEvent(
    val pagerType: EvidencePagerType,
    val id: Long,
    val name: String
)
