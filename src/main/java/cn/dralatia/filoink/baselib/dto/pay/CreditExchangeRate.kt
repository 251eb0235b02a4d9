/*
 * Holds one exchange rate for credit, stored as a BigDecimal.
 */
package cn.dralatia.filoink.baselib.dto.pay

import java.math.BigDecimal

data class CreditExchangeRate(
    val exchangeRate: BigDecimal
)
