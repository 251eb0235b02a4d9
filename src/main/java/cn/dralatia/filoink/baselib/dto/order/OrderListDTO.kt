/*
 * One page of order rows plus current page and page count.
 */
package cn.dralatia.filoink.baselib.dto.order

data class OrderListDTO(
    val current: Int,
    val pages: Int,
    val records: MutableList<OrderItem>
)
