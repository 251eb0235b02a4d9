/*
 * Holds the MvRx screen state for an evidence list. It keeps the chosen filters, the loaded rows
 * and paging, the filter bar options, and the Async results of deleting an item and fetching a
 * certificate URL. Both Async fields start as Uninitialized until a request runs.
 */
package cn.dralatia.filoink.evis_module.evis

import cn.dralatia.filoink.baselib.dto.constants.EvidencePagerType
import cn.dralatia.filoink.bizView.dropdownFilter.FilterBarView
import cn.dralatia.filoink.pageinfo.PageInfo

import com.airbnb.mvrx.Async
import com.airbnb.mvrx.MvRxState
import com.airbnb.mvrx.Uninitialized

data class EvidenceListState(
    val filter: FilterVO = FilterVO(),
    val dataList: List<Any> = emptyList(),
    val pageInfo: PageInfo<Any> = PageInfo(),
    val deleteForensics: Async<Any> = Uninitialized,

    val filterBarData: List<FilterBarView.VO> = emptyList(),
    val certUrl: Async<String> = Uninitialized,
    val type: EvidencePagerType? = null,

) : MvRxState {
    /**
     * Holds the selected status and type codes; empty lists mean no option is selected in that
     * group.
     */
    data class FilterVO(
        val statusList: List<Int> = emptyList(),
        val typeList: List<Int> = emptyList(),
    )
}
