/*
 * Holds the screen state for paying an investment order: the chosen payment method, the progress
 * of each network or SDK step as MvRx Async values, the latest queried order data and the order's
 * status, kept as one immutable MvRx state.
 */
package cn.dralatia.filoink.account_module.invest

import cn.dralatia.filoink.baselib.dto.constants.OrderStatus
import cn.dralatia.filoink.baselib.dto.constants.PayMethod
import cn.dralatia.filoink.baselib.dto.order.OrderQueryInfo
import cn.dralatia.filoink.baselib.dto.pay.SdkPayResp
import cn.dralatia.filoink.pay.PayResult

import com.airbnb.mvrx.Async
import com.airbnb.mvrx.MvRxState
import com.airbnb.mvrx.Uninitialized

/**
 * Each Async field starts as Uninitialized until its request runs, and orderInfo and
 * orderInfoLooper stay null until an order query returns, so readers must handle both empty cases.
 */
data class InvestPaymentState(
    val payMethod: PayMethod? = null,
    /**
     * 请求sdk参数对象
     */
    val sdkParamsReq: Async<SdkPayResp> = Uninitialized,
    /**
     * 返回sdk的支付结果
     */
    val sdkPayResult: Async<PayResult> = Uninitialized,
    /**
     * 服务器返回的支付结果
     */
    val serverPayResult: Async<Any> = Uninitialized,
    /**
     * 查询到的订单信息
     */
    val orderInfo: OrderQueryInfo? = null,

    /**
     * 取消订单请求体
     */
    val cancelOrderReq: Async<Any> = Uninitialized,
    /**
     * 每次查询订单的主体数据
     */
    val orderInfoLooper: OrderQueryInfo? = null,
    /**
     * 订单的状态，默认状态为 等待付款
     */
    val orderStatus: OrderStatus = OrderStatus.UN_PAY
) : MvRxState
