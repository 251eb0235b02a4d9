/*
 * Payment method codes: AliPAY is 1 and WxPay is 2.
 */
package cn.dralatia.filoink.baselib.dto.constants

enum class PayMethod(val type: Int) {

    AliPAY(1), WxPay(2)
}
