/*
 * String keys for case detail events: evidence refresh and removal, status change, rename, and
 * refreshing the user's case list.
 */
package cn.dralatia.filoink.evis_module.constants

/**
 * The key for removing evidence is "REMOVE_EVIDENCE", without the "CASE_" prefix, so senders and
 * listeners should use the constant rather than retype its name.
 */
object LawCaseEvent {
    //案件详情页刷新证据列表
    const val CASE_EVIDENCE_REFRESH = "CASE_EVIDENCE_REFRESH"

    //案件详情移除证据
    const val CASE_REMOVE_EVIDENCE = "REMOVE_EVIDENCE"

    //案件详情页修改案件状态
    const val CASE_MODIFY_STATUS = "CASE_MODIFY_STATUS"

    //案件详情页重命名
    const val CASE_RE_NAME = "CASE_RE_NAME"

    //我的案件列表刷新
    const val REFRESH_MY_CASE_LIST = "REFRESH_MY_CASE_LIST"
}
