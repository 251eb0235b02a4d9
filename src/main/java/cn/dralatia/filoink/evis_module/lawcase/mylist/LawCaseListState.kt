/*
 * Holds the immutable MvRx state for a case list screen: the loaded rows, paging info, filter bar
 * entries and the selected case status.
 */
package cn.dralatia.filoink.evis_module.lawcase.mylist

import cn.dralatia.filoink.baselib.dto.constants.CaseFirstStatus
import cn.dralatia.filoink.bizView.dropdownFilter.FilterBarView
import cn.dralatia.filoink.pageinfo.PageInfo

import com.airbnb.mvrx.Async
import com.airbnb.mvrx.MvRxState
import com.airbnb.mvrx.Uninitialized

/**
 * The defaults give an empty list, a zero count, the TOTAL status filter and an Uninitialized
 * status-change request.
 */
data class LawCaseListState(
    val dataList: List<Any> = emptyList(),
    val pageInfo: PageInfo<Any> = PageInfo(),
    val unJoinedNum: Int = 0,
    val filterBarData: List<FilterBarView.VO> = emptyList(),
    val caseStatus: Int = CaseFirstStatus.TOTAL,
    val modifyCaseStatusReq: Async<Unit> = Uninitialized
) : MvRxState
