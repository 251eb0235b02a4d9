/*
 * Holds the consume-records screen state: init builds the filter bar, filter, search or mode
 * changes reset paging and fetch the first page, and loadMoreData fetches the next one. Every
 * request goes through execute, whose reducer folds the async result into pageInfo and dataList.
 */
package cn.dralatia.filoink.account_module.order.fragments

import android.util.Log
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.filoink.bizView.dropdownFilter.FilterBarView
import cn.dralatia.filoink.common.mvrx.BaseViewModel
import cn.dralatia.filoink.pageinfo.PageInfo

class ConsumeRecordsVM(state: ConsumeRecordsState) :
    BaseViewModel<ConsumeRecordsState>(state) {
    val repo = ConsumeRecordsRepo()

    fun init() {
        val t = System.currentTimeMillis()
        val filtersData =
            repo.getFilterBarData(null, null, null, null, t)

        setState {
            copy(filterBarData = filtersData)
        }

        logStateChanges()
    }

    fun onFilterChange(items: List<FilterBarView.VO>) {
        // Here it is the state before the setState below, so searchContent is the old value, while
        // the filters come from the argument.
        withState { it ->
            val currentPageInfo = PageInfo<ItemVO>()
            setState {
                copy(pageInfo = currentPageInfo, filterBarData = items)
            }
            (
                repo.filterBy(
                    items,
                    it.searchContent,
                    currentPageInfo.pageIndex + 1,
                    currentPageInfo.pageSize
                )
            ).execute {
                copy(
                    pageInfo = pageInfo.reduce(it),
                    dataList = it() ?: dataList
                )
            }
        }
    }

    fun onSearchContentChange(searchContent: String) {
        setState {
            copy(searchContent = searchContent)
        }

        refresh(false)
    }

    fun changeFilterMode(showSearchBar: Boolean) {
        withState {
            if (showSearchBar) {
                setState {
                    copy(showSearchBar = showSearchBar)
                }
            } else {
                setState {
                    copy(showSearchBar = showSearchBar, searchContent = null)
                }
                // Hiding the search bar clears the search text and reloads with animation; showing
                // it does not reload.
                refresh(true)
            }
        }

    }

    fun refresh(needAnimate: Boolean = true) {
        withState {
            Log.d("ConsumeRecordsVM", "refresh invoke")
            // A fresh PageInfo resets paging, so the request asks for the page after its starting
            // index.
            val currentPageInfo = PageInfo<ItemVO>(enableRefreshAnimate = needAnimate)
            setState {
                copy(pageInfo = currentPageInfo)
            }
            getData(
                currentPageInfo.pageIndex + 1,
                currentPageInfo.pageSize,
                it.searchContent,
                it.filterBarData
            )
        }
    }

    fun loadMoreData() {
        withState {
            Log.d("ConsumeRecordsVM", "loadMore invoke")
            // Continues from the stored pageInfo as left by earlier reducers.
            val currentPageInfo = it.pageInfo
            getData(
                currentPageInfo.pageIndex + 1,
                currentPageInfo.pageSize,
                it.searchContent,
                it.filterBarData
            )
        }
    }

    private fun getData(
        pageNo: Int,
        pageSize: Int,
        searchContent: String?,
        filters: List<FilterBarView.VO>
    ) {
        repo.filterBy(filters, searchContent, pageNo, pageSize).execute {
            // handleResult uses pageInfo as it was before reduce replaces it.
            val dataList = pageInfo.handleResult(it, dataList)
            copy(
                pageInfo = pageInfo.reduce(it),
                dataList = dataList
            )
        }
    }
}
