package cn.dralatia.filoink.evis_module.constants

//刷新我的案件列表
class CaseRefreshMyCaseListEvent
