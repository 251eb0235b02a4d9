package cn.dralatia.filoink.account_module.order

import cn.dralatia.filoink.common.mvrx.BaseViewModel

class OrderManagerVM(
    state: OrderManagerState
): BaseViewModel<OrderManagerState>(state) {

    /**
     * copy(index) replaces currentIndex, which triggers the activity's subscription.
     */
    fun onIndicatorSel(index: Int) = setState { copy(index) }
}
