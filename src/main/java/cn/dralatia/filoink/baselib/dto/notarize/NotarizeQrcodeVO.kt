/*
 * Pairs a QR code address string with an order number string, both non-null.
 */
package cn.dralatia.filoink.baselib.dto.notarize

data class NotarizeQrcodeVO(
    val qrcodeAddress: String,
    val orderNo: String
)
