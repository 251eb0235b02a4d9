package cn.dralatia.filoink

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import cn.dralatia.android.qurouter.Router
import cn.dralatia.filoink.account_module.invest.InvestInputAmountActivity
import cn.dralatia.filoink.account_module.invest.InvestPaymentActivity
import cn.dralatia.filoink.blank.BlankActivity
import cn.dralatia.filoink.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.math.BigDecimal

/** Issue 15: credits, payment, orders and invoices (jobs.md 53-56). */
@RunWith(RobolectricTestRunner::class)
class PaymentJobsTest {
    private lateinit var backend: Backend

    @Before
    fun start() {
        backend = TestApp.startBackend()
    }

    @After
    fun stop() = TestApp.stop(backend)

    /** Logs in a user holding [credits] and opens the top-up screen by its route key. */
    private fun openInvest(credits: Long = 100): InvestInputAmountActivity {
        TestApp.user(backend).credits = credits
        TestApp.login()
        TestApp.nextStarted(MainActivity::class.java)
        val from = TestApp.open(BlankActivity::class.java)
        val screen = TestApp.open(InvestInputAmountActivity::class.java, Router.instance.build(InvestInputAmountActivity.PATH).getIntent(from)!!)
        TestApp.waitUntil("balance") { screen.findViewById<TextView>(R.id.creditNum).text.isNotEmpty() }
        return screen
    }

    /** The row at [pos] of the amount list, bound to its current item. */
    private fun row(screen: InvestInputAmountActivity, pos: Int): View {
        val rv = screen.findViewById<RecyclerView>(R.id.investRv)
        val adapter = rv.adapter!!
        TestApp.waitUntil("row $pos") { adapter.itemCount > pos }
        // Bound as the list binds it when it lays the row out.
        val holder = adapter.createViewHolder(rv, adapter.getItemViewType(pos))
        adapter.bindViewHolder(holder, pos)
        return holder.itemView
    }

    /** Clicks the button reading [text] in the dialog [activity] shows. */
    private fun clickInDialog(activity: FragmentActivity, text: String) {
        fun find(v: View): View? = if (v is TextView && v.text.toString() == text) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        var button: View? = null
        TestApp.waitUntil("dialog with $text") {
            button = activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>()
                .firstNotNullOfOrNull { f -> f.dialog?.window?.decorView?.let(::find) }
            button != null
        }
        button!!.performClick()
    }

    /** Creates a top-up order of 100 credits from the top-up screen and opens its payment screen. */
    private fun orderAndOpenPayment(): InvestPaymentActivity {
        val screen = openInvest()
        row(screen, 1).performClick()
        TestApp.waitUntil("pay enabled") { screen.findViewById<View>(R.id.payBtn).isEnabled }
        screen.findViewById<View>(R.id.payBtn).performClick()
        return TestApp.open(InvestPaymentActivity::class.java, TestApp.nextStarted(InvestPaymentActivity::class.java))
    }

    @Test
    fun job53_topUpShowsRateAndBalanceAndCreatesTheOrderOfTheChosenAmount() {
        val screen = openInvest(credits = 120)
        assertEquals("120", screen.findViewById<TextView>(R.id.creditNum).text.toString())
        TestApp.waitUntil("rate") { TestApp.texts(row(screen, 1)).contains("¥ 100.00") }
        assertEquals(listOf("100", "¥ 100.00"), TestApp.texts(row(screen, 1)))
        assertFalse(screen.findViewById<View>(R.id.payBtn).isEnabled)

        row(screen, 1).performClick()
        TestApp.waitUntil("amount") { screen.findViewById<TextView>(R.id.investNumLabel).text.toString() == "订单金额：¥ 100.00" }
        screen.findViewById<View>(R.id.payBtn).performClick()
        val intent = TestApp.nextStarted(InvestPaymentActivity::class.java)
        val order = backend.store.orders.values.single()
        assertEquals(BigDecimal("100"), order.integralNum)
        assertEquals(1, order.status)
        assertEquals(order.id, intent.getLongExtra(InvestPaymentActivity.ARG_ORDER_ID, -1))
    }
}
