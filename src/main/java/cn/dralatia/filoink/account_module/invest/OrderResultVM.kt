/*
 * Declares an MvRx view model over OrderInfoState that gets its OrderApi service from the shared
 * QuClient instance.
 */
package cn.dralatia.filoink.account_module.invest

import cn.dralatia.android.quclient.QuClient
import cn.dralatia.filoink.baselib.http.service.OrderApi
import cn.dralatia.filoink.common.mvrx.BaseViewModel

class OrderResultVM(state: OrderInfoState) : BaseViewModel<OrderInfoState>(state) {
    private val api = QuClient.INSTANCE.provideApi(OrderApi::class.java)
}
