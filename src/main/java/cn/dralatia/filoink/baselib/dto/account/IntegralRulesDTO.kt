/*
 * Holds one rule's type code and value; getConsume matches on type.
 */
package cn.dralatia.filoink.baselib.dto.account

data class IntegralRulesDTO(
    val type: Int,
    val value: Long,
)
