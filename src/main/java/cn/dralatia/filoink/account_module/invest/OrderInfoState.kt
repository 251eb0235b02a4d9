/*
 * Holds the MvRx screen state for an order, whose queried OrderQueryInfo is an Async value that
 * starts Uninitialized.
 */
package cn.dralatia.filoink.account_module.invest

import cn.dralatia.filoink.baselib.dto.order.OrderQueryInfo

import com.airbnb.mvrx.Async
import com.airbnb.mvrx.MvRxState
import com.airbnb.mvrx.Uninitialized

data class OrderInfoState(val orderInfo: Async<OrderQueryInfo> = Uninitialized) : MvRxState
