/*
 * Builds the drop-down filter bar for consume records and turns the user's filter choices into a
 * paged account-log query. getFilterBarData produces two filter entries, one for invoice status
 * and one for the time range, each tagged with a companion key. filterBy later finds those entries
 * by the same keys and reads their values. It then calls OrderApi on the IO scheduler and maps
 * each returned DTO to a ConsumeItemDelegate.State.
 */
package cn.dralatia.filoink.account_module.order.fragments

import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.utillib.format
import cn.dralatia.android.utillib.subscribeOnIO
import cn.dralatia.filoink.account_module.order.delegate.ConsumeItemDelegate
import cn.dralatia.filoink.baselib.dto.constants.InvoiceStatus
import cn.dralatia.filoink.baselib.dto.order.UserAccountLogDTO
import cn.dralatia.filoink.baselib.http.handle
import cn.dralatia.filoink.baselib.http.service.OrderApi
import cn.dralatia.filoink.bizView.dropdownFilter.FilterBarView
import cn.dralatia.filoink.bizView.dropdownFilter.delegate.DropDownGridItem
import cn.dralatia.filoink.bizView.dropdownFilter.delegate.DropDownTimeRangeFilterItem
import io.reactivex.Observable

class ConsumeRecordsRepo {


    companion object {
        /**
         * Used as fieldName when building the filter entries and to recognise them again in
         * filterBy, so both places must use the same constants.
         */
        const val invoiceStatus = "invoiceStatus"
        const val timeRange = "timeRange"
    }

    /**
     * The API instance is fetched only on the first query.
     */
    private val orderApi: OrderApi by lazy { OrderApi.api }

    /**
     *
     * dropdownFilter 初始值
     * @param invoiceSelList List<Int>? 开票状态
     */
    fun getFilterBarData(
        invoiceSelList: List<Int>? = null,


        //消费时间
        startTime: Long?,
        endTime: Long?,

        // 时间选择
        rangeStartTime: Long? = null,
        rangeEndTime: Long? = null,


        ): List<FilterBarView.VO> {

        // An invoice option is pre-selected only when its status code is in invoiceSelList; a null
        // list leaves all three options unselected.
        return listOf(

            FilterBarView.VO.create(
                DropDownGridItem.GridFilterVO(
                    "发票状态",
                    invoiceStatus,
                    listOf(
                        DropDownGridItem.SubItemVO(
                            invoiceSelList?.contains(InvoiceStatus.INVOICE_ING.status)
                                ?: false, "开票中", InvoiceStatus.INVOICE_ING.status
                        ),
                        DropDownGridItem.SubItemVO(
                            invoiceSelList?.contains(InvoiceStatus.UN_INVOICE.status)
                                ?: false, "未开票", InvoiceStatus.UN_INVOICE.status
                        ),
                        DropDownGridItem.SubItemVO(
                            invoiceSelList?.contains(InvoiceStatus.INVOICE_DONE.status)
                                ?: false, "已开票", InvoiceStatus.INVOICE_DONE.status
                        )
                    )
                )
            ),

            /**
             * 时间选择
             */
            FilterBarView.VO.create(
                DropDownTimeRangeFilterItem.VO(
                    "消费时间",
                    timeRange,
                    startTime,
                    endTime,
                    defRangeStartTime = rangeStartTime,
                    defRangeEndTime = rangeEndTime
                )
            ),

            )
    }

    fun filterBy(
        filters: List<FilterBarView.VO>,
        searchContent: String?,
        pageNo: Int,
        pageSize: Int
    ): Observable<List<ItemVO>> {
        // Filters that are missing leave these at null, so no time bound or invoice status is
        // sent.
        var startTime: Long? = null
        var endTime: Long? = null

        var invoiceStatusSelected: List<Int>? = null

        for (it in filters) {
            val data = it.data
            if (data.fieldName == timeRange) {
                // The time-range value is read as a list with the start at index 0 and the end at
                // index 1; a null value leaves both bounds null.
                val values = data.fieldValue as List<Long?>?
                startTime = values?.get(0)
                endTime = values?.get(1)
            } else if (data.fieldName == invoiceStatus) {
                // If more than one entry uses this key, the last one in the list wins.
                invoiceStatusSelected = data.fieldValue as List<Int>?
            }
        }

        // Selected codes are joined with commas, so [1, 2, 3] gives "1,2,3"; a null or empty
        // selection sends "".
        var invoiceStatusStr = ""
        (invoiceStatusSelected)?.let {
            // 1,2,3
            it.forEachIndexed { index, i ->
                invoiceStatusStr += if (index == 0) i.toString() else ",$i"
            }
        }

        // The start bound is widened to 00:00:00 and the end bound to 23:59:59 of their days, so
        // both chosen days are fully included. A null records field becomes an empty page.
        return orderApi.getAccountLogList(
            logNo = searchContent,
            invoiceStatus = invoiceStatusStr,
            createStartTime = startTime?.run { this.format("yyyy-MM-dd") + " 00:00:00" },
            createEndTime = endTime?.run { this.format("yyyy-MM-dd") + " 23:59:59" },
            pageNo = pageNo,
            pageSize = pageSize,
            listType = UserAccountLogDTO.List_Type_Consume
        ).subscribeOnIO().handle().map {
            it.records ?: emptyList()
        }.map { dtoList ->
            dtoList.map { ConsumeItemDelegate.State(it) }
        }
    }

    /**
     * Returns null when the key is absent or its value is not a T, because the safe cast does not
     * throw.
     */
    private inline fun <reified T> Map<String, Any?>.convert(key: String): T? {
        return this[key] as? T
    }
}
