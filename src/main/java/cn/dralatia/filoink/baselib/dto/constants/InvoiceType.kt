/*
 * Invoice recipient kind as an integer code: PERSON is 1 and ORGANIZATION is 2.
 */
package cn.dralatia.filoink.baselib.dto.constants

enum class InvoiceType(val type: Int) {
    PERSON(1), ORGANIZATION(2);
}
