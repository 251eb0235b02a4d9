/*
 * Query result for one order; every field except payLastSeconds may be null.
 */
package cn.dralatia.filoink.baselib.dto.order

import java.math.BigDecimal

data class OrderQueryInfo (
    val id: Long?,
    val payLastSeconds: Long,
    val status: Int?,
    val totalAmount: BigDecimal?
)
