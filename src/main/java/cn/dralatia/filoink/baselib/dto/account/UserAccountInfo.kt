/*
 * Holds nullable account and rule lists and looks up values by type code.
 */
package cn.dralatia.filoink.baselib.dto.account

import cn.dralatia.filoink.baselib.dto.constants.IntegralRules

/**
 * 用户账户费用信息
 */
data class UserAccountInfo(
    val accounts: MutableList<EvidenceConsumeInfo>?,
    val integralRules: MutableList<IntegralRulesDTO>?,
    val authStatus: Boolean?,
) {
    /**
     * 获取积分金额
     */
    fun getCredit(): Long? {
        // The first entry of type 9 wins; a null list or no match yields null.
        return accounts?.find { it.type == 9 }?.value
    }

    /**
     * 获取积分消耗
     */
    fun getConsume(type: IntegralRules): Long? {
        // Matches on the enum's type field, the same way as the Int overload.
        return integralRules?.find { it.type == type.type }?.value
    }

    /**
     * 获取积分消耗
     */
    fun getConsume(type: Int): Long? {
        return integralRules?.find { it.type == type }?.value
    }
}
