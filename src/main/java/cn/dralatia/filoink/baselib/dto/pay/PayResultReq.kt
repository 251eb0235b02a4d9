/*
 * Request that carries only the integer id of a payment result.
 */
package cn.dralatia.filoink.baselib.dto.pay

data class PayResultReq(
    val id: Int
)
