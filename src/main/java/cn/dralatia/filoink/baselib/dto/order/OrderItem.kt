/*
 * Immutable order row with BigDecimal amounts and integer status and payment-method codes.
 */
package cn.dralatia.filoink.baselib.dto.order

import java.math.BigDecimal

data class OrderItem (
    val createTime: Long,
    val id: Long,
    val integralNum: BigDecimal,
    val orderNo: String,
    val payMethod: Int,
    val status: Int,
    val totalAmount: BigDecimal
)
