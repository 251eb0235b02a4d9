package cn.dralatia.filoink.evis_module.constants

//移除证据（解绑）
data class CaseRemoveEvidenceEvent(
    val caseId: Long,
    val evidenceId: Long
)
