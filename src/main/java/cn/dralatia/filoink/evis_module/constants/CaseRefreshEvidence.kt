package cn.dralatia.filoink.evis_module.constants

//刷新案件里的证据列表
data class CaseRefreshEvidence(
    val caseId: Long //操作的案件 id
)
