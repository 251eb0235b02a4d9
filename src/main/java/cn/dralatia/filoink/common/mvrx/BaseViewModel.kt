/*
 * Base MvRx view model with debug-mode checks turned off.
 */
package cn.dralatia.filoink.common.mvrx

import com.airbnb.mvrx.BaseMvRxViewModel
import com.airbnb.mvrx.MvRxState

abstract class BaseViewModel<S : MvRxState>(
    initialState: S
) : BaseMvRxViewModel<S>(initialState, false)
