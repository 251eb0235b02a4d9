/*
 * Response from a payment SDK; every field is a nullable String that defaults to null, so omitted
 * fields stay null.
 */
package cn.dralatia.filoink.baselib.dto.pay

data class SdkPayResp(
    val orderInfo: String? = null,
    val nonceStr: String? = null,
    val packageValue: String? = null,
    val partnerId: String? = null,
    val prepayId: String? = null,
    val sign: String? = null,
    val timeStamp: String? = null
)
