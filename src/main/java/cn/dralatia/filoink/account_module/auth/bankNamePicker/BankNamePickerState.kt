/*
 * Holds the bank-name search text and the items shown for it, both empty at start.
 */
package cn.dralatia.filoink.account_module.auth.bankNamePicker

import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import com.airbnb.mvrx.MvRxState

data class BankNamePickerState(
    val searchContent: String = "",
    val searchList: List<ItemVO> = listOf()
) : MvRxState
