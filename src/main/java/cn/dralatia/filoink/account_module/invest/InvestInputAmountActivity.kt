/*
 * An Android screen where the user picks or types an amount, sees the converted order total and
 * places an order. initWidget binds a RecyclerView with two delegates that forward clicks and text
 * input to InvestMoneyVM, then starts the view model. observeVM subscribes to separate state
 * slices for the credit text, list items, order total and order request. A successful order
 * request opens InvestPaymentActivity with the request's result.
 */
package cn.dralatia.filoink.account_module.invest

import android.graphics.Color
import cn.dralatia.android.qurouter.IRouter
import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.quuikit.dialog.QuDialogFragment
import cn.dralatia.android.quuikit.dialog.createProgressDialog
import cn.dralatia.android.quuikit.ifShow
import cn.dralatia.android.quuikit.richtxt.QuSpan
import cn.dralatia.android.quuikit.sweetadapter.bind
import cn.dralatia.android.quuikit.sweetadapter.update
import cn.dralatia.filoink.R
import cn.dralatia.filoink.account_module.invest.delegate.CustomNumInputDelegate
import cn.dralatia.filoink.account_module.invest.delegate.InvestOptDelegate
import cn.dralatia.filoink.account_module.invest.vo.AccountBalanceVO
import cn.dralatia.filoink.account_module.order.OrderManagerActivity
import cn.dralatia.filoink.baselib.components.Icons
import cn.dralatia.filoink.baselib.components.appbar.IAppbar
import cn.dralatia.filoink.common.BaseActivity
import cn.dralatia.filoink.common.mvrx.isComplete
import cn.dralatia.filoink.common.mvrx.isFail
import cn.dralatia.filoink.common.mvrx.isLoading
import cn.dralatia.filoink.common.mvrx.isSuccess
import cn.dralatia.filoink.extensions.throttleFirstClick
import com.airbnb.mvrx.UniqueOnly
import com.airbnb.mvrx.viewModel
import com.blankj.utilcode.util.KeyboardUtils
import kotlinx.android.synthetic.main.activity_invest_monty.*
import java.math.RoundingMode

class InvestInputAmountActivity : BaseActivity() {

    private val vm: InvestMoneyVM by viewModel()

    override fun getLayoutRes(): Int = R.layout.activity_invest_monty

    override fun initWidget() {
        initToolbar()
        // With no item animator, each list update redraws items in place without change
        // animations.
        investRv.itemAnimator = null
        investRv.bind()
            .add(InvestOptDelegate(vm::handleItemClick))
            .add(CustomNumInputDelegate(vm::handleItemClick, vm::handleInputEvent) {
                KeyboardUtils.hideSoftInput(this)
            }).initialize()
        vm.init()
        // The click is throttled so that rapid repeated taps do not each call createOrder.
        payBtn.throttleFirstClick {
            vm.createOrder()
        }
        cancelBtn.setOnClickListener {
            finish()
        }
    }

    private fun initToolbar() {
        app_bar.setState(IAppbar.State(Icons.ARROW_LEFT, "在线充值"))
        app_bar.onBack {
            finish()
        }
        toInvestDetail.throttleFirstClick {
            OrderManagerActivity.route().go(this)
        }
    }

    override fun onPause() {
        super.onPause()
        // Hides the keyboard when the screen loses focus so it does not stay open over the next
        // screen.
        KeyboardUtils.hideSoftInput(this)
    }

    override fun observeVM() {
        vm.selectSubscribe(this, InvestMoneyState::accountInfo) {
            // getDesc receives null when accountInfo or its credit is null.
            creditNum.text = AccountBalanceVO.getDesc(it?.getCredit())
        }

        vm.selectSubscribe(this, InvestMoneyState::investDataList) {
            investRv.update(it)
        }
        vm.selectSubscribe(this, InvestMoneyState::investAmount, InvestMoneyState::rate) { amount, rate ->
            payBtn.isEnabled = amount != null
            val rstA: String = if (amount == null || rate == null) {
                ""
            } else {
                // The product is rounded half-up to two decimals, e.g. exchangeRate 0.7 × amount
                // 15 gives "10.50", and 0.125 gives "0.13".
                rate.exchangeRate.multiply(amount).setScale(2, RoundingMode.HALF_UP).toString()
            }

            val text = QuSpan.Builder()
                .append("订单金额：")
                .setSize(13)
                .setColor(Color.parseColor("#61110733"))
                .append("¥ $rstA")
                .setSize(16)
                .setColor(Color.parseColor("#FDA72E"))
                .create()
                .richTxt()
            // The label is hidden while amount is null, so the empty rstA is only ever shown when
            // the rate alone is missing.
            investNumLabel.ifShow { amount != null }
            investNumLabel.text = text
        }

        // UniqueOnly delivers each distinct request state once, so resubscribing does not replay a
        // past success and reopen the payment screen.
        vm.selectSubscribe(this, InvestMoneyState::createOrderReq, UniqueOnly("createOrderReq")) { req ->

            req.isLoading {
                createOrderLoading.show()
            }
            // isComplete covers both success and failure, so the dialog is hidden either way.
            req.isComplete {
                createOrderLoading.hide()
            }
            req.isSuccess {
                // req() returns the request's value; the !! assumes a successful request always
                // carries a non-null value.
                InvestPaymentActivity.route(req()!!, true).go(this)
            }
            req.isFail(::handleCommonError)
        }
    }

    /**
     * Created lazily on the first loading state and reused for later requests.
     */
    private val createOrderLoading: QuDialogFragment by lazy {
        this.createProgressDialog("等待中...")
    }


    companion object {
        /**
         * route() builds navigation from this path, so other screens open this one with
         * route().go(context).
         */
        const val PATH = "/account/invest"
        fun route(): IRouter {
            return Router.getInstance().build(PATH)
        }
    }

}
