/*
 * Same single keyword field as BankSearchBody, kept as a separate type.
 */
package cn.dralatia.filoink.baselib.dto.auth

data class BankSearchReq(
    val keyword: String
)
