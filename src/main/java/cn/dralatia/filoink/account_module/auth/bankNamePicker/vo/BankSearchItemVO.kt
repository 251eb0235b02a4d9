package cn.dralatia.filoink.account_module.auth.bankNamePicker.vo

import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.filoink.baselib.dto.auth.BankSearchItem

/**
 * One list row per search result; when both names are null or blank, the row shows an empty
 * string.
 */
data class BankSearchItemVO(val bankItem: BankSearchItem) : ItemVO {
    // Branch name when present, otherwise the bank name
    val bankName: String
        get() = if (bankItem.subbranch.isNullOrBlank()) bankItem.bank ?: "" else bankItem.subbranch ?: ""

}
