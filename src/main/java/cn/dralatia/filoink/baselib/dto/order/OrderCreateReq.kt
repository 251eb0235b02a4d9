package cn.dralatia.filoink.baselib.dto.order

import java.math.BigDecimal

/**
 * 创建订单请求
 *
 * @param integralBuyNum 兑换积分的数量
 */
data class OrderCreateReq(
    val integralBuyNum: BigDecimal
)
