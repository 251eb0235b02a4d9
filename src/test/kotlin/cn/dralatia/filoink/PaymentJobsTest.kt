package cn.dralatia.filoink

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.AccountLog
import backend.Backend
import cn.dralatia.android.qurouter.Router
import cn.dralatia.filoink.account_module.invest.InvestInputAmountActivity
import cn.dralatia.filoink.account_module.invest.InvestPayStateActivity
import cn.dralatia.filoink.account_module.invest.InvestPaymentActivity
import cn.dralatia.filoink.account_module.order.OrderManagerActivity
import cn.dralatia.filoink.blank.BlankActivity
import cn.dralatia.filoink.main.MainActivity
import com.alipay.sdk.app.PayTask
import com.blankj.utilcode.util.ClipboardUtils
import java.math.BigDecimal
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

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

    private fun loggedIn(credits: Long = 100): Long {
        val u = TestApp.user(backend).also { it.credits = credits }
        TestApp.login()
        TestApp.nextStarted(MainActivity::class.java)
        return u.id
    }

    /** Logs in a user holding [credits] and opens the top-up screen by its route key. */
    private fun openInvest(credits: Long = 100): InvestInputAmountActivity {
        loggedIn(credits)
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

    /** Clicks the item reading [text] in the topmost dialog showing it (an activity's or a fragment's). */
    private fun clickInDialog(text: String) {
        var item: View? = null
        TestApp.waitUntil("dialog with $text") {
            item = ShadowDialog.getShownDialogs().filter { it.isShowing }.reversed()
                .firstNotNullOfOrNull { d -> views(d.window!!.decorView).lastOrNull { it is TextView && it.text.toString() == text } }
            item != null
        }
        generateSequence(item) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
    }

    private fun views(v: View): List<View> =
        listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun openOrderManager(): View {
        val from = TestApp.open(BlankActivity::class.java)
        val screen = TestApp.open(OrderManagerActivity::class.java, Router.instance.build(OrderManagerActivity.PATH).getIntent(from)!!)
        return screen.findViewById(android.R.id.content)
    }

    /** Creates a top-up order of 100 credits from the top-up screen and opens its payment screen. */
    private fun orderAndOpenPayment(): InvestPaymentActivity {
        val screen = openInvest()
        TestApp.waitUntil("rate") { TestApp.texts(row(screen, 1)).contains("¥ 100.00") }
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
    @Test
    fun job53_aTypedAmountPassesTheInputFilterOnlyWithinItsRange() {
        val screen = openInvest()
        TestApp.waitUntil("rate") { TestApp.texts(row(screen, 0)).contains("¥ 50.00") }
        row(screen, 3).performClick()
        TestApp.type(row(screen, 3), "1500") // over the filter's 1000: rejected, the field stays empty
        assertEquals("", row(screen, 3).findViewById<TextView>(R.id.numInput).text.toString())
        assertFalse(screen.findViewById<View>(R.id.payBtn).isEnabled)
        TestApp.type(row(screen, 3), "30")
        TestApp.waitUntil("amount") { screen.findViewById<TextView>(R.id.investNumLabel).text.toString() == "订单金额：¥ 30.00" }
        assertTrue(screen.findViewById<View>(R.id.payBtn).isEnabled)
        screen.findViewById<View>(R.id.payBtn).performClick()
        TestApp.nextStarted(InvestPaymentActivity::class.java)
        assertEquals(BigDecimal("30"), backend.store.orders.values.single().integralNum)
    }

    @Test
    fun job54_alipayAnswersUnpaidTheOrderIsPolledAndItsCancelClosesThePayment() {
        val pay = orderAndOpenPayment()
        val order = backend.store.orders.values.single()
        TestApp.waitUntil("order amount") { pay.findViewById<TextView>(R.id.totalPrice).text.toString() == "订单金额：￥ 100.00" }
        pay.findViewById<View>(R.id.aliPay).performClick()
        TestApp.waitUntil("payment requested") { order.payMethod == 1 }
        Thread.sleep(2500) // the stand-in's unpaid answer, then one poll of the order
        TestApp.waitUntil("poll") { true }
        assertEquals(1, order.status)
        assertFalse(pay.isFinishing)

        pay.findViewById<View>(R.id.cancelBtn).performClick()
        clickInDialog("确定")
        TestApp.waitUntil("cancelled") { order.status == -1 }
        TestApp.waitUntil("payment closed") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); pay.isFinishing }
        println("[app] after the cancel: ${shadowOf(TestApp.app).peekNextStartedActivity()?.component?.shortClassName}")
    }

    @Test
    fun job54_weChatPayWithoutTheWeChatAppAsksToInstallIt() {
        val pay = orderAndOpenPayment()
        pay.findViewById<View>(R.id.wxPay).performClick()
        TestApp.waitUntil("toast") { ShadowToast.getLatestToast()?.view?.let(TestApp::texts)?.contains("请先安装微信") == true }
        assertEquals(0, backend.store.orders.values.single().payMethod)
    }

    @Test
    fun job54_aPaidAnswerOpensTheSuccessResult() {
        val pay = orderAndOpenPayment()
        val order = backend.store.orders.values.single()
        val unpaid = PayTask.answer
        PayTask.answer = mapOf("resultStatus" to "9000", "memo" to "", "result" to "") // paid, set by this test alone
        try {
            pay.findViewById<View>(R.id.aliPay).performClick()
            // the screen acts on the paid status half a second later
            TestApp.waitUntil("paid") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); shadowOf(TestApp.app).peekNextStartedActivity() != null }
            val result = TestApp.nextStarted(InvestPayStateActivity::class.java)
            assertEquals(order.id, result.getLongExtra(InvestPayStateActivity.ARG_ORDER_ID, -1))
            assertTrue(result.getBooleanExtra(InvestPayStateActivity.ARG_FLAG_PAY_RESULT, false))
            assertTrue(pay.isFinishing)
            val screen = TestApp.open(InvestPayStateActivity::class.java, result)
            println("[app] pay result: ${TestApp.texts(screen.findViewById(android.R.id.content))}")
        } finally {
            PayTask.answer = unpaid
        }
    }

    @Test
    fun job55_consumptionRecordsAreSearchedByNumberAndARowOpensItsEvidenceAndCopiesItsNumber() {
        val me = loggedIn()
        fun log(no: String, evidence: Long?) = AccountLog(backend.store.nextId(), me, no, 10, 1, 5, BigDecimal("5.00"), System.currentTimeMillis(), "", evidence)
            .also { backend.store.logs[it.id] = it }
        val photo = log("LS20260001", 4242L)
        log("LS20260002", null)
        val root = openOrderManager()
        root.findViewById<View>(R.id.indicatorConsume).performClick()
        TestApp.waitUntil("records") { TestApp.texts(root).containsAll(listOf("流水号：LS20260001", "流水号：LS20260002", "拍照取证消费", "-5")) }

        root.findViewById<View>(R.id.showSearchBtn).performClick()
        TestApp.waitUntil("search bar") { root.findViewById<View>(R.id.searchBar).visibility == View.VISIBLE }
        TestApp.type(root.findViewById(R.id.searchBar), "0001")
        TestApp.waitUntil("searched") { "流水号：LS20260002" !in TestApp.texts(root) }
        assertTrue("流水号：LS20260001" in TestApp.texts(root))

        val row = views(root).single { it.id == R.id.labelNo && (it as TextView).text.toString() == "流水号：LS20260001" }
        row.performClick()
        assertEquals(photo.logNo, ClipboardUtils.getText().toString())
        views(root).single { it.id == R.id.moreOperBtn && it.visibility == View.VISIBLE }.performClick()
        clickInDialog("查看证据详情")
        val detail = TestApp.nextStarted(Router.instance.routeTable()["evidence_detail"]!! as Class<out android.app.Activity>)
        assertEquals(4242L, detail.getLongExtra("id", -1))
    }
}
