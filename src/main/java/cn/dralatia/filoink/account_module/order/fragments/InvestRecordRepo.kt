/*
 * Wraps OrderApi for invest records. getData turns a filter query map into an order-list request
 * and maps the records to InvestDelegate.State items. cancelOrder posts a cancel request, and
 * getFilterBarData builds the status grid and the time-range filter. The companion keys serve both
 * as the filters' formField names and as the keys getData reads, so both sides must use the same
 * constants. Requests subscribe on IO and pass through handle before mapping.
 */
package cn.dralatia.filoink.account_module.order.fragments

import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.utillib.format
import cn.dralatia.android.utillib.subscribeOnIO
import cn.dralatia.filoink.account_module.order.delegate.InvestDelegate
import cn.dralatia.filoink.baselib.dto.constants.OrderStatus
import cn.dralatia.filoink.baselib.dto.order.OrderCancelReq
import cn.dralatia.filoink.baselib.http.handle
import cn.dralatia.filoink.baselib.http.service.OrderApi
import cn.dralatia.filoink.bizView.dropdownFilter.FilterBarView
import cn.dralatia.filoink.bizView.dropdownFilter.delegate.DropDownGridItem
import cn.dralatia.filoink.bizView.dropdownFilter.delegate.DropDownTimeRangeFilterItem

import io.reactivex.Observable

class InvestRecordRepo {
    private val api = OrderApi.api

    companion object {
        const val TimeRange = "timeRange"
        const val ORDER_STATUES = "statuses"
    }

    fun getData(
        queryMap: Map<String, Any?>,
        pageSize: Int,
        pageNo: Int,
    ): Observable<List<ItemVO>> {
        // These casts are unchecked: the entry must be a Long list and the statuses entry an Int
        // list.
        val timeRange = queryMap[TimeRange] as List<Long>?

        var startTime: Long? = null
        var endTime: Long? = null
        // The start is read at index 0 and the end at index 1, so a list with fewer than two
        // elements throws.
        if (timeRange != null) {
            startTime = timeRange[0]
            endTime = timeRange[1]
        }

        // Dates are cut to the day and padded, so equal start and end cover that day from 00:00:00
        // to 23:59:59. A missing bound is sent as null. The API takes pageNo before pageSize, the
        // reverse of this method's parameter order.
        return api.getOrderList(
            pageNo,
            pageSize,
            startTime?.format("yyyy-MM-dd")?.let {
                "$it 00:00:00"
            },
            endTime?.format("yyyy-MM-dd")?.let {
                "$it 23:59:59"
            },
            queryMap[ORDER_STATUES] as List<Int>?,
        ).subscribeOnIO().handle().map { it.records.map { dto -> InvestDelegate.State(dto) } }
    }

    fun cancelOrder(id: Long): Observable<Long> {
        val req = OrderCancelReq(id)
        // The response body is dropped and the id is emitted, so callers know which order was
        // cancelled.
        return api.cancelOrder(req).subscribeOnIO().handle()
            .map { id }
    }

    fun getFilterBarData(
        statusesList: List<Int>? = null,
        startTime: Long?,
        endTime: Long?,
        rangeStartTime: Long? = null,
        rangeEndTime: Long? = null,
    ): List<FilterBarView.VO> {
        // Each status option is preselected only when statusesList contains its code. A null list
        // leaves all three unselected. The time-range item carries the current selection and a
        // default range, any of which may be null.
        return listOf(
            FilterBarView.VO.create(
                DropDownGridItem.GridFilterVO(
                    "订单状态",
                    ORDER_STATUES,
                    listOf(
                        DropDownGridItem.SubItemVO(
                            statusesList?.contains(OrderStatus.UN_PAY.status) ?: false,
                            "待充值",
                            OrderStatus.UN_PAY.status
                        ),
                        DropDownGridItem.SubItemVO(
                            statusesList?.contains(OrderStatus.PAID.status) ?: false,
                            "充值成功",
                            OrderStatus.PAID.status
                        ),
                        DropDownGridItem.SubItemVO(
                            statusesList?.contains(OrderStatus.CLOSE.status) ?: false,
                            "已关闭",
                            OrderStatus.CLOSE.status
                        ),
                    )
                )
            ),
            FilterBarView.VO.create(
                DropDownTimeRangeFilterItem.VO(
                    title = "充值时间",
                    formField = TimeRange,
                    selStartTime = startTime,
                    selEndTime = endTime,
                    defRangeStartTime = rangeStartTime,
                    defRangeEndTime = rangeEndTime
                )
            )
        )
    }
}
