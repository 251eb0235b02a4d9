/*
 * Holds one immutable MvRx snapshot of a law case detail screen, combining case header data,
 * display lists, paging info and the progress of a removal request.
 */
package cn.dralatia.filoink.evis_module.lawcase.detail

import cn.dralatia.filoink.baselib.dto.lawcase.CaseHeadInfoVO
import cn.dralatia.filoink.baselib.dto.lawcase.CodeValueVO
import cn.dralatia.filoink.pageinfo.PageInfo

import com.airbnb.mvrx.Async
import com.airbnb.mvrx.MvRxState
import com.airbnb.mvrx.Uninitialized

/**
 * Every field has a default, so an empty state can be built with no arguments; removeReq starts as
 * Uninitialized, meaning no remove request has run yet.
 */
data class LawCaseDetailState(
    val caseId: Long? = null,
    val lawCaseItems: List<Any> = emptyList(),
    val caseHeadInfo: CaseHeadInfoVO? = null,
    val evidenceList: List<Any> = emptyList(),
    val evidencePageInfo: PageInfo<Any> = PageInfo(),
    val authorityList: List<CodeValueVO>? = null,
    val removeReq: Async<Unit> = Uninitialized
) : MvRxState
