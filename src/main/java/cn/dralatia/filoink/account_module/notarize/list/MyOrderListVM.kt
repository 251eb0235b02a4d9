/*
 * Loads notarize orders page by page from MyNotarizeRepo into MyOrderListState. refresh resets
 * pageInfo and then calls loadMoreData, which requests the page after the current index. getData
 * reduces each async result into pageInfo and merges the rows through handleResult.
 */
package cn.dralatia.filoink.account_module.notarize.list

import cn.dralatia.filoink.account_module.notarize.MyNotarizeRepo
import cn.dralatia.filoink.account_module.userCentre.item.CardCornerItem
import cn.dralatia.filoink.common.mvrx.BaseViewModel
import cn.dralatia.filoink.pageinfo.PageInfo
import com.airbnb.mvrx.Success

class MyOrderListVM(state: MyOrderListState) : BaseViewModel<MyOrderListState>(state) {

    val repo = MyNotarizeRepo()

    fun loadMoreData() = withState {
        val pageInfo = it.pageInfo
        getData(pageInfo.pageIndex + 1, pageInfo.pageSize)
    }

    /**
     * MvRx runs queued setState reducers before withState blocks, so loadMoreData reads the reset
     * PageInfo rather than the old one.
     */
    fun refresh() = setState {
        copy(pageInfo = PageInfo())
    }.apply {
        loadMoreData()
    }

    private fun getData(pageNo: Int, pageSize: Int) {
        repo.getOrderList(pageNo, pageSize).execute { async ->
            val pageInfo = this.pageInfo.reduce(async)
            val dataList = pageInfo.handleResult(async, this.dataList)
            copy(
                pageInfo = pageInfo,
                // a successful first page gets a transparent spacer item on top
                dataList = if (pageInfo.asyncData is Success && pageInfo.pageIndex == 1) listOf(
                    CardCornerItem.VO.transparentItem(20f)
                ) + dataList else dataList
            )
        }
    }

}
