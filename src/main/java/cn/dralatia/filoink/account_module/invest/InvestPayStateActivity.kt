/*
 * Shows the outcome of a top-up payment. The caller routes here with an order id and a success
 * flag, and initWidget reads the flag to choose the icon, title and message. A styled link inside
 * the message closes this screen and opens the order list. The back arrow and the next button only
 * close the screen. The OrderResultVM is created lazily, keyed by its class name, with the
 * intent's "mvrx:arg" extra as its arguments.
 */
package cn.dralatia.filoink.account_module.invest

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import cn.dralatia.android.qurouter.IRouter
import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.qurouter.parse
import cn.dralatia.filoink.R
import cn.dralatia.filoink.account_module.invest.view.InvestStatusView
import cn.dralatia.filoink.account_module.order.OrderManagerActivity
import cn.dralatia.filoink.baselib.components.Icons
import cn.dralatia.filoink.baselib.components.appbar.FLAppBar
import cn.dralatia.filoink.common.BaseActivity
import cn.dralatia.filoink.extensions.throttleFirstClick

import com.airbnb.mvrx.ActivityViewModelContext
import com.airbnb.mvrx.MvRxViewModelProvider
import com.airbnb.mvrx.lifecycleAwareLazy
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.ruffian.library.widget.RTextView

class InvestPayStateActivity : BaseActivity() {
    companion object {
        const val PATH = "/account/invest/payResult"
        const val ARG_ORDER_ID = "arg_order_id"
        const val ARG_FLAG_PAY_RESULT = "arg_flag_pay_result"
        /**
         * Only builds the route; the caller still has to call go on it to navigate.
         */
        fun route(orderId: Long, isSucc: Boolean): IRouter {
            return Router.getInstance().build(PATH)
                .with(ARG_ORDER_ID, orderId)
                .with(ARG_FLAG_PAY_RESULT, isSucc)
        }
    }

    /**
     * Not built until vm is first read, and tied to this activity's lifecycle.
     */
    private val vmDelegate = lifecycleAwareLazy(this) {
        val vm = MvRxViewModelProvider.get(
            OrderResultVM::class.java,
            OrderInfoState::class.java,
            ActivityViewModelContext(this,
                this.intent.extras?.get("mvrx:arg")),
            OrderResultVM::class.java.name
        )
        vm
    }
    private val vm: OrderResultVM by vmDelegate

    override fun getLayoutRes(): Int = R.layout.activity_invest_pay_result

    override fun initWidget() {
        // Read from the extra that route puts in the intent; success and failure differ only in
        // icon and texts.
        val isSucc: Boolean = parse(ARG_FLAG_PAY_RESULT)
        // Only the bracketed middle phrase is clickable; the text before and after it uses the
        // secondary text color.
        val builder = SpanUtils().append("您可以前往")
            .setForegroundColor(ColorUtils.getColor(R.color.text_color_sub))
            .append("「充值记录」")
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // Finishes first, so backing out of the order list does not return to this
                    // result screen.
                    finish()
                    OrderManagerActivity.route().go(this@InvestPayStateActivity)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = ColorUtils.getColor(R.color.app_main)
                    // Removes the default link underline and draws the link in the app's main
                    // color instead.
                    ds.isUnderlineText = false
                }
            })
            .append("查看订单状态")
            .setForegroundColor(ColorUtils.getColor(R.color.text_color_sub))
            .create()

        val (icon, title, content) = if (isSucc) {
            Triple(R.drawable.ic_check_circle_succ, "充值成功", "充值成功!")
        } else {
            Triple(R.drawable.ic_closecircle_error, "充值失败", "订单超时关闭")
        }

        findViewById<FLAppBar>(R.id.app_bar).render(
            Icons.ARROW_LEFT,
            title
        )

        findViewById<FLAppBar>(R.id.app_bar).onBack { finish() }

        findViewById<InvestStatusView>(R.id.statusView).render(
            icon,
            content,
            builder
        )

        findViewById<RTextView>(R.id.nextBtn).throttleFirstClick {
            finish()
        }

    }

}
