/*
 * Holds the invoice list screen's MvRx state, with the selection figures recomputed from dataList
 * on each read rather than stored, so they always match the items' own isSelected flags.
 */
package cn.dralatia.filoink.account_module.invoice.list

import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.filoink.baselib.dto.account.UserAccountInfo
import cn.dralatia.filoink.bizView.dropdownFilter.FilterBarView
import cn.dralatia.filoink.pageinfo.PageInfo
import com.airbnb.mvrx.Async
import com.airbnb.mvrx.MvRxState
import com.airbnb.mvrx.Success
import com.airbnb.mvrx.Uninitialized
import java.math.BigDecimal
import java.math.RoundingMode

data class InvoiceListState(
    val showSearchBar: Boolean = false,
    val searchContent: String? = null,
    val selectedList: Set<Long> = setOf(),
    val dataList: List<ItemVO> = listOf(),
    val pageInfo: PageInfo<ItemVO> = PageInfo<ItemVO>(),
    val accountInfo: Async<UserAccountInfo> = Uninitialized,
    val filterBarData: List<FilterBarView.VO> = listOf(),
) : MvRxState {
    /**
     * Counts only selected invoice rows that have a non-null id; other ItemVO kinds are skipped.
     */
    val selectIdList get() = dataList.filterIsInstance<InvoiceItemDelegate.VO>()
        .filter { it.isSelected && it.data.id != null }
        .map { it.data.id!! }
    /**
     * Null conversionAmount adds zero, and the sum is rounded half up to two places, e.g. 1.005
     * plus 2 gives 3.01.
     */
    val totalAmount get() = dataList.filterIsInstance<InvoiceItemDelegate.VO>()
        .filter { it.isSelected }
        .fold(BigDecimal("0")) {
            acc, bill -> acc + (bill.data.conversionAmount ?: BigDecimal.ZERO)
        }.setScale(2, RoundingMode.HALF_UP)
    /**
     * Unlike selectIdList, this also counts selected rows whose id is null.
     */
    val selectCount get() = dataList.filterIsInstance<InvoiceItemDelegate.VO>().filter { it.isSelected }.size

    /**
     * Stays false until accountInfo is Success; a null credit counts as zero.
     */
    val isCreditValid get() =
        accountInfo is Success && (accountInfo()?.getCredit() ?: 0) > 0

    /**
     * Also true when filterBarData is empty, since all() on an empty list returns true.
     */
    fun isFilterEmpty() = filterBarData.all { it.data.isEmpty }
}
