/*
 * Invoice states, carrying the integer status codes 1, 2 and 3.
 */
package cn.dralatia.filoink.baselib.dto.constants

enum class InvoiceStatus (val status: Int) {
    UN_INVOICE(1), INVOICE_ING(2), INVOICE_DONE(3);
}
