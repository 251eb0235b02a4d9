package cn.dralatia.filoink.evis_module.constants

//修改状态
data class CaseModifyStatusEvent(
    val caseId: Long,
    val status:Int
)
