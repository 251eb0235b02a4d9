package cn.dralatia.filoink.baselib.dto.auth

/**
 * The bank search answer, sent without the FLResult envelope.
 */
data class BankSearchList(
    val list: List<BankSearchItem>?
)
