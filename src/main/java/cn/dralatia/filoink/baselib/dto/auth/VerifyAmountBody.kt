/*
 * Wraps a single Double amount as the body of an amount-verification request.
 */
package cn.dralatia.filoink.baselib.dto.auth

data class VerifyAmountBody(
        val amount: Double
)
