/*
 * Gives the invest screen its account, exchange-rate and order calls as Observables, and builds
 * its list of purchase options. Each network call goes through subscribeOnIO and handle. The order
 * calls reduce their results to an order id, so the caller can follow one order from creation
 * through query to cancellation. orderApi is created on first use, while the account and pay
 * clients are created with the repo.
 */
package cn.dralatia.filoink.account_module.invest

import cn.dralatia.android.quclient.QuClient
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.utillib.subscribeOnIO
import cn.dralatia.filoink.account_module.invest.delegate.CustomNumInputDelegate
import cn.dralatia.filoink.account_module.invest.delegate.InvestOptDelegate
import cn.dralatia.filoink.baselib.dto.account.UserAccountInfo
import cn.dralatia.filoink.baselib.dto.order.OrderCancelReq
import cn.dralatia.filoink.baselib.dto.order.OrderCreateReq
import cn.dralatia.filoink.baselib.dto.order.OrderQueryInfo
import cn.dralatia.filoink.baselib.dto.pay.CreditExchangeRate
import cn.dralatia.filoink.baselib.http.handle
import cn.dralatia.filoink.baselib.http.service.AccountApi
import cn.dralatia.filoink.baselib.http.service.OrderApi
import cn.dralatia.filoink.baselib.http.service.PayApi

import io.reactivex.Observable

import java.math.BigDecimal

class InvestMoneyRepo {

    private val accountApi = QuClient.INSTANCE.provideApi(AccountApi::class.java)
    private val payApi = QuClient.INSTANCE.provideApi(PayApi::class.java)
    private val orderApi by lazy {
        QuClient.INSTANCE.provideApi(OrderApi::class.java)
    }

    fun getExchangeRate(): Observable<CreditExchangeRate> {
        return payApi.getIntegralExchangeRate().subscribeOnIO().handle()
    }


    /**
     * Returns three preset options of 50, 100 and 200, then one custom-input entry. All four share
     * the same rate, which may be null. customNumber fills the custom entry again, so a call with
     * 30 gives four items and the last one holds inputNum 30.
     */
    fun getInvestNumberList(rate: CreditExchangeRate? = null, customNumber: BigDecimal? = null): List<ItemVO> {
        return listOf(
            InvestOptDelegate.State(num = 50, rate = rate),
            InvestOptDelegate.State(num = 100, rate = rate),
            InvestOptDelegate.State(num = 200, rate = rate),
            CustomNumInputDelegate.State(rate = rate).apply { inputNum = customNumber },
        )
    }

    fun getAccountInfo(): Observable<UserAccountInfo> {
        return accountApi.getAccountInfo().subscribeOnIO().handle()
    }

    /**
     * 创建订单
     */
    fun createOrder(amount: BigDecimal):Observable<Long>{
        // Only the new order's id is passed on, and later calls to queryOrder and cancelOrder need
        // it.
        return orderApi.createOrder(OrderCreateReq(amount)).handle().subscribeOnIO().map { it.id }
    }



    /**
     * 取消订单
     */
    fun cancelOrder(id:Long):Observable<Long>{
        // Emits the id it was given rather than anything from the response, so the caller knows
        // which order was cancelled.
        return orderApi.cancelOrder(OrderCancelReq(id)).handle().subscribeOnIO().map { id }
    }

    /**
     * 查询订单状态
     */
    fun queryOrder(id: Long):Observable<OrderQueryInfo>{
        return orderApi.orderInfo(id).subscribeOnIO().handle()
    }
}
