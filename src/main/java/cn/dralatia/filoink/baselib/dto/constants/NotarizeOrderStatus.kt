/*
 * Order payment states as integer codes: UN_PAY is 1 and PAID is 2.
 */
package cn.dralatia.filoink.baselib.dto.constants

enum class NotarizeOrderStatus (val status: Int) {
    UN_PAY(1), PAID(2);
}
