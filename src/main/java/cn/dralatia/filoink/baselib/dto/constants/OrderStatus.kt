/*
 * Order states as integer codes: CLOSE is -1, UN_PAY is 1 and PAID is 2.
 */
package cn.dralatia.filoink.baselib.dto.constants

enum class OrderStatus(val status: Int) {

    CLOSE(-1), UN_PAY(1), PAID(2)
}
