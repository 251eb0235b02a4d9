/*
 * Carries one keyword string; no validation or trimming happens here.
 */
package cn.dralatia.filoink.baselib.dto.auth

data class BankSearchBody(
    val keyword: String
)
