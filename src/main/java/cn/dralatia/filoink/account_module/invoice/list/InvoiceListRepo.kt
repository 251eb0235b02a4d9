/*
 * Wraps the account and order APIs for the invoice list, with each request subscribed on IO and
 * passed through handle. query turns the filter bar's selected values into request fields and maps
 * the returned records to InvoiceItemDelegate.VO items. getFilterData builds the two filter bar
 * entries that query later reads back. The two sides are linked by the keys in the companion
 * object: each entry's formField matches the fieldName query checks.
 */
package cn.dralatia.filoink.account_module.invoice.list

import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.utillib.format
import cn.dralatia.android.utillib.subscribeOnIO
import cn.dralatia.filoink.baselib.dto.account.UserAccountInfo
import cn.dralatia.filoink.baselib.dto.constants.ConsumeType
import cn.dralatia.filoink.baselib.dto.order.UserAccountLogDTO
import cn.dralatia.filoink.baselib.http.handle
import cn.dralatia.filoink.baselib.http.service.AccountApi
import cn.dralatia.filoink.baselib.http.service.OrderApi
import cn.dralatia.filoink.bizView.dropdownFilter.FilterBarView
import cn.dralatia.filoink.bizView.dropdownFilter.delegate.DropDownGridItem
import cn.dralatia.filoink.bizView.dropdownFilter.delegate.DropDownTimeRangeFilterItem
import io.reactivex.Observable

class InvoiceListRepo {

    private val orderApi by lazy { OrderApi.api }

    private val accountApi by lazy { AccountApi.api }

    fun getAccountInfo(): Observable<UserAccountInfo> {
        return accountApi
            .getAccountInfo()
            .subscribeOnIO()
            .handle()
    }

    fun query(
        pageNo: Int,
        pageSize: Int,
        filters: List<FilterBarView.VO>,
        searchContent: String?
    ): Observable<List<ItemVO>> {
        // These are vars because they are assigned inside the forEach lambda. Any that no filter
        // matches stay null and are sent as null.
        var startTime: Long? = null
        var endTime: Long? = null
        var contentList: List<Int>? = null
        filters.forEach {
            // The time range value is read as a list whose first element is the start and second
            // the end. A null value leaves both null.
            if (it.data.fieldName == timeRange) {
                convert<List<Long?>?>(it.data.fieldValue).let { temp ->
                    startTime = temp?.get(0)
                    endTime = temp?.get(1)
                }
            } else if (it.data.fieldName == content) {
                contentList = convert<List<Int>>(it.data.fieldValue)
            }
        }
        // Joins the selected content types with commas, for example [1, 3] gives "1,3". A null or
        // empty selection sends "".
        var typeStr: String = ""
        contentList?.forEachIndexed { index, any ->
            typeStr += if (index == 0) any.toString() else ",${any}"
        }
        // Each timestamp is formatted as yyyy-MM-dd. The start gets " 00:00:00" and the end "
        // 23:59:59", so the whole end day is covered.
        return orderApi
            .getAccountLogList(
                logNo = searchContent,
                createStartTime = startTime?.let { it.format("yyyy-MM-dd") + " 00:00:00" },
                createEndTime = endTime?.let { it.format("yyyy-MM-dd") + " 23:59:59" },
                content = typeStr,
                pageSize = pageSize,
                pageNo = pageNo,
                listType = UserAccountLogDTO.List_Type_Invoice,
            )
            .subscribeOnIO()
            .handle()
            .map { it.records ?: emptyList() }
            .map { items ->
                items.map {
                    // Null records were already turned into an empty list, so an empty page gives
                    // an empty list rather than an error.
                    InvoiceItemDelegate.VO(
                        data = it
                    )
                }
            }
    }

    companion object {
        /**
         * These keys are shared by getFilterData, which writes them as formField, and by query,
         * which matches them against fieldName. Renaming one side breaks the filter.
         */
        const val timeRange = "timeRange"
        const val content = "content"
    }

    /**
     * contentList marks which content grid items start out selected. startTime and endTime
     * preselect a range, and rangeStartTime and rangeEndTime go to the time filter as its default
     * range bounds.
     */
    fun getFilterData(
        contentList: List<Int>,
        startTime: Long? = null,
        endTime: Long? = null,
        rangeStartTime: Long? = null,
        rangeEndTime: Long? = null
    ): List<FilterBarView.VO> {
        // Returns the content grid first, then the time range filter. Each grid item's value is
        // the ConsumeType type code that query later joins into the request.
        return (listOf(
            FilterBarView.VO(
                desc = "消费内容",
                data = DropDownGridItem.GridFilterVO(
                    title = "消费内容",
                    formField = content,
                    dataList = listOf(
                        DropDownGridItem.SubItemVO(
                            isSelected = contentList.contains(ConsumeType.Web.type),
                            content = "网页取证",
                            value = ConsumeType.Web.type
                        ),
                        DropDownGridItem.SubItemVO(
                            isSelected = contentList.contains(ConsumeType.Process.type),
                            content = "过程取证",
                            value = ConsumeType.Process.type
                        ),
                        DropDownGridItem.SubItemVO(
                            isSelected = contentList.contains(ConsumeType.Audio.type),
                            content = "录音取证",
                            value = ConsumeType.Audio.type
                        ),
                        DropDownGridItem.SubItemVO(
                            isSelected = contentList.contains(ConsumeType.Video.type),
                            content = "录像取证",
                            value = ConsumeType.Video.type
                        ),
                        DropDownGridItem.SubItemVO(
                            isSelected = contentList.contains(ConsumeType.Screen.type),
                            content = "录屏取证",
                            value = ConsumeType.Screen.type
                        ),
                        DropDownGridItem.SubItemVO(
                            isSelected = contentList.contains(ConsumeType.Photo.type),
                            content = "拍照取证",
                            value = ConsumeType.Photo.type
                        )
                    )
                )
            ),
            FilterBarView.VO(
                desc = "消费时间",
                data = DropDownTimeRangeFilterItem.VO(
                    title = "消费时间",
                    formField = timeRange,
                    selStartTime = startTime,
                    selEndTime = endTime,
                    defRangeStartTime = rangeStartTime,
                    defRangeEndTime = rangeEndTime
                )
            )
        ))
    }

    /**
     * Returns null for null input. Otherwise the cast is unchecked, because T is erased at
     * runtime.
     */
    private fun <T>convert(item: Any?): T? {
        if (item == null) return null
        return item as T
    }
}
