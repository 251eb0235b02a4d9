/*
 * Runs the invest records screen: it builds the filter bar on creation, loads pages from the repo
 * with the current filter values, and marks cancelled orders in the list. Reads go through
 * withState, and results come back through execute reducers that copy the state current at
 * delivery. Refresh and filter changes reset paging before loading again.
 */
package cn.dralatia.filoink.account_module.order.fragments

import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.filoink.account_module.order.delegate.InvestDelegate
import cn.dralatia.filoink.bizView.dropdownFilter.FilterBarView
import cn.dralatia.filoink.collections.replaceAtPos
import cn.dralatia.filoink.common.mvrx.BaseViewModel
import cn.dralatia.filoink.pageinfo.PageInfo
import com.airbnb.mvrx.Success

class InvestRecordsVM(state: InvestRecordsState) : BaseViewModel<InvestRecordsState>(state) {
    private val repo = InvestRecordRepo()

    init {
        // The initial filter bar starts with no selections and uses the current time.
        val filterBarData = repo.getFilterBarData(null, null, null, null, System.currentTimeMillis())
        setState { copy(filterBarData = filterBarData) }
    }

    fun refresh() {
        // Resetting pageInfo before loading makes the next request start from a fresh PageInfo's
        // index, not continue the old paging.
        setState { copy(pageInfo = PageInfo()) }
        loadMoreData()
    }

    fun loadMoreData() = withState { oldState ->
        // query parameters built from the current filter selections
        val params = LinkedHashMap<String, Any?>()
        for (vo in oldState.filterBarData) {
            // Filters sharing a fieldName collapse to one key, and the last one wins;
            // LinkedHashMap keeps the filter bar's order.
            params[vo.data.fieldName] = vo.data.fieldValue
        }
        // Asks for the page after pageIndex; the reducer derives both the merged list and the new
        // paging from the same async result.
        repo.getData(params, oldState.pageInfo.pageSize, oldState.pageInfo.pageIndex + 1).execute {
            copy(
                    dataList = pageInfo.handleResult(it, dataList),
                    pageInfo = pageInfo.reduce(it)
            )
        }
    }

    fun cancelOrder(id: Long) {
        withState { state ->
            val pos = state.dataList.indexOfFirst { it is InvestDelegate.State && it.order.id == id }
            // No request is sent for an id that is not in the current list.
            if (pos < 0)
                return@withState
            repo.cancelOrder(id).execute {
                val req = it
                if (req is Success) {
                    // On success, replaces the row with this id in the current list with its closed state;
                    // on failure, only cancelOrder changes.
                    val cur = dataList.indexOfFirst { row -> row is InvestDelegate.State && row.order.id == id }
                    if (cur < 0) {
                        copy(cancelOrder = req)
                    } else {
                        val item = dataList[cur] as InvestDelegate.State
                        copy(
                                dataList = dataList.replaceAtPos(cur, item.toBeClosed()),
                                cancelOrder = req
                        )
                    }
                } else {
                    copy(cancelOrder = it)
                }
            }
        }
    }

    fun onFilterChange(filters: List<FilterBarView.VO>) {
        val info = PageInfo<ItemVO>()
        setState {
            copy(
                pageInfo = info,
                filterBarData = filters
            )
        }
        // Reloads from the first page with the new filters.
        refresh()
    }

}
