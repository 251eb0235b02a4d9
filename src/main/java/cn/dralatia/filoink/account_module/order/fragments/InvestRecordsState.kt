/*
 * Holds the invest records screen state: loaded rows, paging info, filter bar selections and the
 * result of the last cancel request, with a check for whether any filter carries a value.
 */
package cn.dralatia.filoink.account_module.order.fragments

import android.util.Log
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.filoink.bizView.dropdownFilter.FilterBarView
import cn.dralatia.filoink.pageinfo.PageInfo
import com.airbnb.mvrx.Async
import com.airbnb.mvrx.MvRxState
import com.airbnb.mvrx.Uninitialized

data class InvestRecordsState(val dataList: List<ItemVO> = listOf(), val pageInfo: PageInfo<ItemVO> = PageInfo(), val filterBarData: List<FilterBarView.VO>  = listOf(), val cancelOrder: Async<Any> = Uninitialized) : MvRxState {
    fun isFilterEmpty(): Boolean {
        // indexOfFirst returns -1 when no filter has non-empty data, and getOrNull(-1) is null, so
        // this is true only when every filter is empty, including when the list is empty.
        return filterBarData.getOrNull(filterBarData.indexOfFirst { !it.data.isEmpty })
            .also { Log.d("InvestRecordsState", "not empty item $it") } == null
    }
}
