/*
 * Holds the immutable MvRx screen state for consume records: paging info, loaded items, filter bar
 * entries, and search bar visibility and text. isFilterEmpty is true when no filter entry has a
 * non-empty value, and also when there are no entries.
 */
package cn.dralatia.filoink.account_module.order.fragments

import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.filoink.bizView.dropdownFilter.FilterBarView
import cn.dralatia.filoink.pageinfo.PageInfo
import com.airbnb.mvrx.MvRxState

data class ConsumeRecordsState constructor(
    val pageInfo: PageInfo<ItemVO> = PageInfo(),
    val dataList: List<ItemVO> = emptyList(),
    val filterBarData: List<FilterBarView.VO> = emptyList(),
    val showSearchBar: Boolean = false,
    val searchContent: String? = null,


    ) : MvRxState {
    /**
     * dropdownFilter 是否为空
     */
    val isFilterEmpty get() = filterBarData.find { it.data.isEmpty.not() } == null
}
