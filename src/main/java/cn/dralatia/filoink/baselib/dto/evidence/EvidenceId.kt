package cn.dralatia.filoink.baselib.dto.evidence

//存证id
data class EvidenceId(
    val id: Long
)
