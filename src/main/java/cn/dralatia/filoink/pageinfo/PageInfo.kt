/*
 * Paging state kept by a screen: reduce moves the page index through each request, and
 * handleResult merges each page into the list shown.
 */
package cn.dralatia.filoink.pageinfo

import com.airbnb.mvrx.Async
import com.airbnb.mvrx.Fail
import com.airbnb.mvrx.Loading
import com.airbnb.mvrx.Success

data class PageInfo<T>(
    val hasMore: Boolean = true,
    val pageIndex: Int = START_PAGE_INDEX - 1,
    val pageSize: Int = 20,
    val asyncData: Async<List<T>> = Success(emptyList()),
    val enableRefreshAnimate: Boolean = true,
) {

    val canLoadMore: Boolean
        get() = hasMore && !isUnloaded

    /**
     * Loading advances pageIndex, Fail steps it back so the same page is requested again, and
     * Success keeps it; any other Async state returns this unchanged. Example with pageSize 20:
     * starting from 0, Loading gives 1 and a Success of 20 items keeps hasMore true. Then Loading
     * gives 2, and a Success of 5 items sets hasMore false.
     */
    fun reduce(data: Async<List<T>>): PageInfo<T> {
        return when (data) {
            is Success -> {
                copy(
                    hasMore = data().size >= pageSize,
                    pageIndex = pageIndex,
                    asyncData = data,
                    enableRefreshAnimate = true,
                )
            }
            is Fail -> {
                copy(
                    hasMore = true,
                    pageIndex = pageIndex - 1,
                    asyncData = data,
                    enableRefreshAnimate = true,
                )
            }
            is Loading -> {
                copy(
                    pageIndex = pageIndex + 1,
                    asyncData = data,
                )
            }
            else -> this
        }
    }

    /**
     * 根据数据加载成功后的返回值,更新原数据
     * @param   data  返回的数据
     * @param   oldList 原数据
     * @return  返回更新后的值
     */
    fun handleResult(data: Async<List<T>>, oldList: List<T>): List<T> {
        var list = oldList
        if (data is Success) {
            val newList = data()
            // Call this on the PageInfo that has been reduced past Loading, so pageIndex names the
            // page just received; page 1 replaces the list, and later pages are appended to it.
            list = if (pageIndex == START_PAGE_INDEX) { // 第一页数据
                newList
            } else { // 之后追加到后面
                oldList + newList
            }
        }
        return list
    }

    /**
     * 是否已经加载过数据了
     * @return  true 还未进行过数据加载，且第一次时显示progress。false,已经进行过数据加载，可能存在空数据时显示缺省页
     */
    val isUnloaded: Boolean
        get() = pageIndex == START_PAGE_INDEX - 1

    companion object {
        const val START_PAGE_INDEX = 1 // App的分页策略，都以该序号作为起始页
    }

}
