/*
 * Drives the invoice list screen's state: filter bar, search text, paging, selected invoice ids
 * and account credit. Search and filter changes write state and then call refresh, which resets
 * paging and queries the repository, while loadMoreData continues from the stored page. Each
 * result is merged into dataList, and its invoice items are re-flagged from selectedList and
 * credit validity. Selection is kept as ids, so it is reapplied after reloads.
 */
package cn.dralatia.filoink.account_module.invoice.list

import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.filoink.bizView.dropdownFilter.FilterBarView
import cn.dralatia.filoink.collections.replaceAtPos
import cn.dralatia.filoink.common.mvrx.BaseViewModel
import cn.dralatia.filoink.pageinfo.PageInfo
import com.airbnb.mvrx.Success

class InvoiceListVM(state: InvoiceListState) : BaseViewModel<InvoiceListState>(state) {

    private val repo by lazy { InvoiceListRepo() }

    init {
        // Built once at creation; onFilterChange replaces it later.
        val filterBarData = repo.getFilterData(emptyList(), null, null, null, System.currentTimeMillis())
        setState {
            copy(filterBarData = filterBarData)
        }
    }

    fun onSearchInputChange(searchStr: String?) {
        setState {
            copy(searchContent = searchStr)
        }
        refresh(false)
    }

    /**
     * A fresh PageInfo drops the old paging position, so the query asks for its pageIndex + 1.
     */
    fun refresh(showRefreshAnimate: Boolean = true) {
        withState { oldState ->
            val pageInfo = PageInfo<ItemVO>(
                enableRefreshAnimate = showRefreshAnimate
            )

            setState { copy(pageInfo = pageInfo) }

            getData(pageInfo.pageIndex + 1, pageInfo.pageSize, oldState.filterBarData, oldState.selectedList, oldState.searchContent)
        }
    }

    fun loadMoreData() {
        withState { oldState ->
            val pageInfo = oldState.pageInfo
            getData(pageInfo.pageIndex + 1, pageInfo.pageSize, oldState.filterBarData, oldState.selectedList, oldState.searchContent)
        }
    }

    private fun getData(pageNo: Int, pageSize: Int, filters: List<FilterBarView.VO>, selectedList: Set<Long>, searchContent: String?) {
        // The reducer runs on the state current when the result arrives, but selectedList is the
        // snapshot passed in, so ids selected during the query are not marked on its items.
        repo.query(pageNo, pageSize, filters, searchContent).execute { result ->
            val dataList = this.pageInfo.handleResult(result, this.dataList)
                .map {
                    if (it is InvoiceItemDelegate.VO) {
                        it.copy(isSelected = selectedList.contains(it.data.id), clickable = this.isCreditValid)
                    } else it
                }
            this.copy(dataList = dataList, pageInfo = this.pageInfo.reduce(result))
        }
    }

    /**
     * 检查开票额度
     */
    fun getCredit() {
        repo.getAccountInfo().execute { asyncValue ->
            val newDataList = if (asyncValue is Success<*>) {
                val credit = asyncValue()?.getCredit()
                this.dataList.map {
                    if (it is InvoiceItemDelegate.VO)
                        // Only a positive credit counts as valid; null, zero or a negative value
                        // marks items invalid. While the call is pending or after it fails, the
                        // list is left unchanged.
                        it.copy(clickable = credit != null && credit > 0)
                    else it
                }
            } else this.dataList
            // accountInfo is stored for every async state, loading and failure included.
            this.copy(dataList = newDataList, accountInfo = asyncValue)
        }
    }

    fun handleClick(newItem: ItemVO, pos: Int) {
        withState { oldState ->
            val newSelectedList = oldState.selectedList.toMutableSet()
            if (newItem is InvoiceItemDelegate.VO) {
                // An item with a null id still replaces its row but changes no selection.
                newItem.data.id?.let { id ->
                    if (newItem.isChecked) {
                        newSelectedList += id
                    } else {
                        newSelectedList -= id
                    }
                }
            }

            val newDataList = oldState.dataList.replaceAtPos(pos, newItem)
            setState {
                copy(selectedList = newSelectedList, dataList = newDataList)
            }
        }
    }

    fun onFilterChange(filters: List<FilterBarView.VO>) {
        setState {
            copy(filterBarData = filters)
        }
        // Unlike a search change, a filter change refreshes with the animation enabled.
        refresh()
    }

    fun toggleSearchBarVisible() {
        setState {
            // showSearchBar here is the value before the toggle, so hiding the bar clears the
            // search text, with no refresh.
            copy(showSearchBar = !showSearchBar, searchContent = if (showSearchBar) null else searchContent)
        }
    }
}
