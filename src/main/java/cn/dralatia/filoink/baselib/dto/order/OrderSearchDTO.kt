/*
 * Search filters where every field defaults to null, so callers pass only the criteria they need.
 */
package cn.dralatia.filoink.baselib.dto.order

data class OrderSearchDTO(
    val content: Int? = null,
    val createEndTime: String? = null,
    val createStartTime: String?= null,
    val invoiceStatus: Int? = null,
    //false降序  true升序
    val isConversionAmountAsc: Boolean? = null,
    //false降序  true升序
    val isCreateTimeAsc: Boolean? = null,
    val logNo: String? = null
)
