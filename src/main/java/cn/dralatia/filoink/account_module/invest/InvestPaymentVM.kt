/*
 * Runs the invest payment flow. It fetches the parameters the WeChat or Alipay SDK needs for an
 * order, hands them to PayManager to open the pay app, and polls the order until it is paid or
 * closed. Results reach InvestPaymentState through execute or setState with copy(). Only
 * queryOrderInfo sets tempOrderId, so it should run before jump2PayApp or cancelOrder, which
 * restart polling with that id. At most one poll runs at a time, tracked by looperDi.
 */
package cn.dralatia.filoink.account_module.invest

import android.app.Activity
import android.util.Log
import cn.dralatia.android.utillib.subscribeOnIO
import cn.dralatia.filoink.baselib.dto.constants.OrderStatus
import cn.dralatia.filoink.baselib.dto.constants.PayMethod
import cn.dralatia.filoink.baselib.dto.pay.SdkPayInfoReq
import cn.dralatia.filoink.baselib.dto.pay.SdkPayResp
import cn.dralatia.filoink.baselib.http.handle
import cn.dralatia.filoink.baselib.http.service.PayApi
import cn.dralatia.filoink.common.mvrx.BaseViewModel
import cn.dralatia.filoink.pay.PayManager
import com.airbnb.mvrx.Fail
import com.airbnb.mvrx.Success
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class InvestPaymentVM(state: InvestPaymentState) : BaseViewModel<InvestPaymentState>(state) {

    private val payApi by lazy { PayApi.api }

    private val repo by lazy { InvestMoneyRepo() }

    /**
     * Stays -1 until queryOrderInfo runs.
     */
    private var tempOrderId = -1L

    /**
     * Handle of the running poll: startLoop replaces it, and stopLoop and onCleared dispose it.
     */
    private var looperDi: Disposable? = null

    /**
     * 请求微信、支付宝sdk需要的必要参数
     */
    fun requestSdkParams(orderId: Long, payMethod: PayMethod) {
        // Stored first so that jump2PayApp later knows which SDK the returned parameters are for.
        setState { copy(payMethod = payMethod) }
        val req = SdkPayInfoReq(orderId, payMethod.type)
        val obs = payApi.pay(req)
                .handle()
                .doOnNext {
                }
        obs.subscribeOnIO().execute {
            copy(
                sdkParamsReq = it
            )
        }
    }


    /**
     * 根据 订单号 查询订单信息
     */
    fun queryOrderInfo(orderID: Long) {
        tempOrderId = orderID
        repo.queryOrder(orderID).execute {
            copy(
                orderInfo = it()?: this.orderInfo
            )
        }
    }


    /**
     * 跳转支付App支付
     */
    fun jump2PayApp(resp: SdkPayResp, activity: Activity) {
        withState {
            // If requestSdkParams never set a pay method, nothing is launched.
            val payMethod = it.payMethod ?: return@withState
            val obs = when (payMethod) {
                PayMethod.WxPay ->
                    PayManager.wxPay(
                        resp.partnerId,
                        resp.prepayId,
                        resp.packageValue,
                        resp.nonceStr,
                        resp.timeStamp,
                        resp.sign
                    )
                // Alipay needs orderInfo in the response; the !! throws if it is null.
                PayMethod.AliPAY -> PayManager.aliPay(resp.orderInfo!!, activity)
            }

            // 停止轮询，等待支付流程
            stopLoop()

            if (obs != null) {
                obs.execute {
                    // The status stays as it was unless the SDK returns code 0. For example, code
                    // 0 sets PAID, while code 1 leaves the status and restarts polling. A Fail
                    // result does neither.
                    var status = orderStatus
                    if (it is Success<*>) {
                        if (it.invoke()?.code == 0) {
                            status = OrderStatus.PAID
                        }
                        // 唤起支付成功后，返回没有任何回调，继续轮询订单状态
                        else {
                            startLoop(tempOrderId)
                        }
                    }
                    copy(sdkPayResult = it, orderStatus = status)
                }
            }
        }

    }


    /**
     * 取消订单
     */
    fun cancelOrder(id: Long) {

        // 取消订单，停止轮询
        val obs = Observable.just(1).doOnNext {
            // Runs when the chain is subscribed, so polling stops before the cancel request is
            // sent.
            stopLoop()
        }
            .flatMap {
                repo.cancelOrder(id)
            }

        obs.execute {
            // 如果取消失败，则继续轮询订单状态
            if (it is Fail<*>) {
                startLoop(tempOrderId)
            }
            copy(cancelOrderReq = it)
        }

    }


    /**
     * 轮询订单状态
     *
     * 返回支付结果后、调用 [stopLoop] 停止轮询
     */
    fun startLoop(orderId: Long) {
        // Disposing first keeps a single poll alive when startLoop is called again.
        looperDi?.dispose()
        // The first tick comes after 2 s, then one tick every 2 s, and each tick queries the order
        // once.
        val baseObs = Observable.interval(2000, TimeUnit.MILLISECONDS)
        // A failed query becomes an empty result, so that tick is skipped and the interval keeps
        // running.
        looperDi = baseObs.subscribeOnIO().flatMap { repo.queryOrder(orderId).onErrorResumeNext(Observable.empty()) }
            .doOnNext {
                Log.d("InvestVM", "start looper")
            }
            .subscribe {
                // 订单状态为 已支付，停止轮询
                if (it.status == OrderStatus.PAID.status) {
                    // Only PAID and CLOSE end the loop; any other status keeps polling.
                    setState { copy(orderStatus = OrderStatus.PAID) }
                    stopLoop()
                }
                // 订单关闭
                else if (it.status == OrderStatus.CLOSE.status) {
                    setState { copy(orderStatus = OrderStatus.CLOSE) }
                    stopLoop()
                }
            }
    }


    fun stopLoop() {
        looperDi?.dispose()
    }

    override fun onCleared() {
        super.onCleared()
        // Ends the poll so it cannot outlive the view model.
        looperDi?.dispose()
    }
}
