/*
 * Shows the payment screen for one recharge order, where the user picks WeChat Pay or Alipay and
 * is handed off to the chosen pay app. The order id travels in the route extras and is re-read
 * with parse wherever it is needed. initData asks InvestPaymentVM to query the order and calls
 * startLoop, and observeVM reacts to the view model's state: progress dialogs, the pay-app jump,
 * the order details and the final status. Every way out (paid, closed, countdown expiry,
 * successful cancel) goes through goBack, whose behaviour depends on the flag read in onCreate.
 */
package cn.dralatia.filoink.account_module.invest

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.util.Log
import cn.dralatia.android.qurouter.IRouter
import cn.dralatia.android.qurouter.QuActivityManager
import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.qurouter.parse
import cn.dralatia.android.quuikit.dialog.createCommonDialog
import cn.dralatia.android.quuikit.dialog.createProgressDialog
import cn.dralatia.android.quuikit.richtxt.QuSpan
import cn.dralatia.android.quuikit.toast.showToast
import cn.dralatia.filoink.R
import cn.dralatia.filoink.baselib.components.Icons
import cn.dralatia.filoink.baselib.dto.constants.OrderStatus
import cn.dralatia.filoink.baselib.dto.constants.PayMethod
import cn.dralatia.filoink.baselib.dto.order.OrderQueryInfo
import cn.dralatia.filoink.common.BaseActivity
import cn.dralatia.filoink.common.mvrx.isComplete
import cn.dralatia.filoink.common.mvrx.isLoading
import cn.dralatia.filoink.common.mvrx.isSuccess
import cn.dralatia.filoink.extensions.throttleFirstClick
import cn.dralatia.filoink.pay.PayManager
import com.airbnb.mvrx.UniqueOnly
import com.airbnb.mvrx.viewModel
import com.airbnb.mvrx.withState
import com.blankj.utilcode.util.ColorUtils
import kotlinx.android.synthetic.main.activity_invest_select_payment.*
import java.text.DecimalFormat

class InvestPaymentActivity : BaseActivity() {

    private val vm: InvestPaymentVM by viewModel()

    private val sdkParamsLoading by lazy {
        createProgressDialog("等待中...")
    }

    private val cancelOrderLoading by lazy {
        createProgressDialog("等待中...")
    }

    /**
     * Comes from ARG_FROM_AMOUNT_INPUT and is false when the extra is absent, in which case goBack
     * simply finishes this screen.
     */
    private var isFromInvestOnline = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isFromInvestOnline = intent.getBooleanExtra(ARG_FROM_AMOUNT_INPUT, false)
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_invest_select_payment
    }

    override fun initWidget() {
        app_bar.render(Icons.ARROW_LEFT, "在线充值")
        app_bar.onBack { finish() }
        wxPay.renderWxPay()
        aliPay.renderAliPay()

        val orderId: Long = parse(ARG_ORDER_ID)
        wxPay.throttleFirstClick {
            toPay(orderId, PayMethod.WxPay)
        }

        aliPay.throttleFirstClick {
            toPay(orderId, PayMethod.AliPAY)
        }

        cancelBtn.throttleFirstClick {
            showCancelOrderDlg()
        }
    }

    private fun showCancelOrderDlg() {
        createCommonDialog("提示", "是否确定放弃本次充值操作？") {
            val orderId: Long = parse(ARG_ORDER_ID)
            vm.cancelOrder(orderId)
        }.show()
    }

    override fun initData() {
        val orderId: Long = parse(ARG_ORDER_ID)
        vm.queryOrderInfo(orderId)
        vm.startLoop(orderId)

    }

    /**
     * Only WeChat has a precondition: if it is not installed, a toast is shown and no SDK request
     * is made. Alipay and any other method go straight to requestSdkParams.
     */
    private fun toPay(orderId: Long, method: PayMethod) {
        when (method) {
            PayMethod.AliPAY -> {
            }
            PayMethod.WxPay -> {
                if (!PayManager.isWxInstalled()) {
                    showToast("请先安装微信")
                    return
                }
            }
            else -> {
            }
        }

        vm.requestSdkParams(orderId, method)
    }

    /**
     * Each subscription uses UniqueOnly with its own id, so MvRx delivers a given value once and
     * does not replay it when the screen subscribes again.
     */
    override fun observeVM() {
        vm.selectSubscribe(
            this,
            InvestPaymentState::sdkParamsReq,
            UniqueOnly("sdkParamsReq")
        ) {
            // On success the returned parameters are passed to jump2PayApp; the progress dialog is
            // shown while loading and hidden once the request completes.
            it.isSuccess {
                vm.jump2PayApp(it, this)
            }

            it.isLoading {
                sdkParamsLoading.show()
            }

            it.isComplete {
                sdkParamsLoading.hide()
            }
        }

        vm.selectSubscribe(
            this,
            InvestPaymentState::cancelOrderReq,
            UniqueOnly("cancelOrderReq")
        ) {
            it.isLoading {
                cancelOrderLoading.show()
            }

            it.isComplete {
                cancelOrderLoading.hide()
            }

            // A successful cancel leaves the screen the same way a finished payment does.
            it.isSuccess {
                goBack()
            }
        }

        vm.selectSubscribe(
            this,
            InvestPaymentState::orderStatus,
            UniqueOnly("jumpFlag")
        ) { orderStatus ->
            handleOrderResult(orderStatus)
        }

        vm.selectSubscribe(
            this,
            InvestPaymentState::orderInfo,
            UniqueOnly("orderInfo")
        ) {
            it?.let {
                renderOrderInfo(it)
            }
        }
    }

    private fun handleOrderResult(orderStatus: OrderStatus) {
        // After a 500 ms delay, PAID opens the result screen with true and CLOSE opens it with
        // false; any other status does nothing. goBack runs before routing, and this activity is
        // still the context for go.
        Handler().postDelayed({
            if (orderStatus == OrderStatus.PAID) {
                Log.d("InvestPaymentState", "route looper")
                goBack()
                val orderId: Long = parse(ARG_ORDER_ID)
                InvestPayStateActivity.route(orderId, true)
                    .go(this)
            } else if (orderStatus == OrderStatus.CLOSE) {
                Log.d("InvestPaymentState", "route looper")
                goBack()
                val orderId: Long = parse(ARG_ORDER_ID)
                InvestPayStateActivity.route(orderId, false)
                    .go(this)
            }
        }, 500)
    }

    private fun renderOrderInfo(it: OrderQueryInfo) {
        // The raw status is compared with each enum's status value. Only an unpaid order renders
        // anything: PAID is a no-op and other values are ignored.
        when (it.status) {
            OrderStatus.UN_PAY.status -> {
                // Seconds become milliseconds, so payLastSeconds = 90 gives a 90000 ms countdown.
                countDownLayout.render(it.payLastSeconds * 1000L) {
                    // On expiry the id is read from the latest VM state rather than the captured
                    // info; if orderInfo is null, nothing happens.
                    withState(vm) {
                        it.orderInfo?.id
                    }?.toLong()?.let { id ->
                        goBack()
                        InvestPayStateActivity.route(id, false)
                            .go(this)
                    }

                }

                // The pattern groups thousands and keeps two decimals, so 1234.5 becomes
                // "1,234.50".
                val decimalFormat = DecimalFormat("#,##0.00")
                totalPrice.text = QuSpan.Builder()
                    .append("订单金额：")
                    .setSize(13)
                    .setColor(Color.parseColor("#61110733"))
                    .append(
                        "￥ ${decimalFormat.format(it.totalAmount)}"
                    )
                    .setSize(16)
                    .setColor(ColorUtils.getColor(R.color.order_amount_color))
                    .create()
                    .richTxt()
            }

            OrderStatus.PAID.status -> {
            }
        }
    }

    /**
     * When entered from the amount input, the "/account/invest" path is handed to
     * QuActivityManager.clearTop instead of finishing only this activity.
     */
    private fun goBack() {
        if (isFromInvestOnline) {
            QuActivityManager.INSTANCE.clearTop("/account/invest", true)
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the countdown view that renderOrderInfo started.
        countDownLayout.release()
    }


    companion object {
        const val PATH = "/account/invest/payment"
        const val ARG_ORDER_ID = "arg_order_id"
        const val ARG_FROM_AMOUNT_INPUT = "arg_from_amount_input"

        /**
         * Builds the route with the order id and the flag read in onCreate; fromAmountInput
         * defaults to false.
         */
        fun route(orderId: Long, fromAmountInput: Boolean = false): IRouter {
            return Router.instance.build(PATH)
                .with(ARG_ORDER_ID, orderId)
                .with(ARG_FROM_AMOUNT_INPUT, fromAmountInput)
        }

    }
}
