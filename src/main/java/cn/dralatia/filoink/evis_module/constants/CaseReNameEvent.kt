package cn.dralatia.filoink.evis_module.constants

//修改案件名称
data class CaseReNameEvent(
    val caseId: Long,
    val name: String
)
