package cn.dralatia.filoink.baselib.dto.order

/**
 * 带有orderID的响应
 *
 * @param id 订单id
 *
 */
data class OrderIDResp(
    val id: Long,
)
