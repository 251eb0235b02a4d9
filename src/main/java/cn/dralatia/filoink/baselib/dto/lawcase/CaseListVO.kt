/*
 * Nullable paged RecordList of CaseListItem rows plus a separate integer count.
 */
package cn.dralatia.filoink.baselib.dto.lawcase

import cn.dralatia.filoink.baselib.dto.forensics.RecordList

data class CaseListVO(
    val caseListSingleVOPage: RecordList<CaseListItem>?,
    val joiningCaseNum: Int
)
