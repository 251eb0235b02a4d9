/*
 * Holds the invest screen's state: the chosen amount, account info, exchange rate, the option list
 * and the progress of order creation. Every field has an empty default, so the screen can render
 * before any request returns.
 */
package cn.dralatia.filoink.account_module.invest

import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.filoink.baselib.dto.account.UserAccountInfo
import cn.dralatia.filoink.baselib.dto.pay.CreditExchangeRate

import com.airbnb.mvrx.Async
import com.airbnb.mvrx.MvRxState
import com.airbnb.mvrx.Uninitialized

import java.math.BigDecimal

data class InvestMoneyState(
    val investAmount: BigDecimal? = null,//输入的购买数量
    val accountInfo: UserAccountInfo? = null,//账户信息
    val rate: CreditExchangeRate? = null,//汇率
    val investDataList: List<ItemVO> = emptyList(),//数据
    val createOrderReq: Async<Long> = Uninitialized,//创建订单
) : MvRxState
