/*
 * Request that pairs a Long id with an integer pay method.
 */
package cn.dralatia.filoink.baselib.dto.pay

data class SdkPayInfoReq(
    val id: Long,
    val payMethod: Int
)
