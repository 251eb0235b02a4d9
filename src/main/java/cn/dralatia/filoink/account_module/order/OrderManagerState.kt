/*
 * The selected page index; it defaults to the first page.
 */
package cn.dralatia.filoink.account_module.order

import com.airbnb.mvrx.MvRxState

data class OrderManagerState(
    val currentIndex: Int = 0
): MvRxState
