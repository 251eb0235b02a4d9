package cn.dralatia.filoink.baselib.dto.order

/**
 * 取消订单请求
 *
 * @param id 订单id
 *
 */
data class OrderCancelReq(
    val id: Long
)
