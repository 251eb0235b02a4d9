/*
 * Every branch field is nullable, so callers must handle missing values.
 */
package cn.dralatia.filoink.baselib.dto.auth

data class BankSearchItem(
    val bank: String?,
    val city: String?,
    val cnapsCode: String?,
    val province: String?,
    val subbranch: String?
)
