/*
 * Holds the order-detail request result and the save result, both Uninitialized until their calls
 * start.
 */
package cn.dralatia.filoink.account_module.notarize.detail

import cn.dralatia.filoink.baselib.dto.notarize.NotarizeQrcodeVO
import com.airbnb.mvrx.Async
import com.airbnb.mvrx.MvRxState
import com.airbnb.mvrx.Uninitialized

data class NotarizeOrderDetailState(
    val req: Async<NotarizeQrcodeVO> = Uninitialized,
    val saveTask: Async<Any> = Uninitialized,
    val qrCode: String? = null
) : MvRxState
