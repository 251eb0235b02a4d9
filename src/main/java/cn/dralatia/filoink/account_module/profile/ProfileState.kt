/*
 * Holds the rows on screen and the status of the last load, starting empty and uninitialized.
 */
package cn.dralatia.filoink.account_module.profile

import cn.dralatia.android.quuikit.sweetadapter.ItemVO

import com.airbnb.mvrx.Async
import com.airbnb.mvrx.MvRxState
import com.airbnb.mvrx.Uninitialized

data class ProfileState(
    val items: List<ItemVO> = emptyList(),
    val request: Async<List<ItemVO>> = Uninitialized,
) : MvRxState
