/*
 * Holds the MvRx state for the order list: the paging info and the displayed rows.
 */
package cn.dralatia.filoink.account_module.notarize.list

import cn.dralatia.filoink.pageinfo.PageInfo
import com.airbnb.mvrx.MvRxState

data class MyOrderListState(
    val pageInfo: PageInfo<Any> = PageInfo(),
    val dataList: List<Any> = emptyList(),
) : MvRxState
