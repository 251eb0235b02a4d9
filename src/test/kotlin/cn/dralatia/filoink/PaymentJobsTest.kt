/*
 * Drives the app's top-up, payment, order list, consumption-record and invoice screens under
 * Robolectric against the backend replacement that each test starts in start and stops in stop.
 * Each test seeds the backend store directly with users, records or orders, then opens a screen
 * through the router's intent for its PATH from a blank activity. It acts on views found by the
 * text they show, then checks both the screen and the store objects the app's calls changed. All
 * waiting goes through TestApp.waitUntil, which idles the main looper and polls, so no step
 * depends on when the app's background calls finish.
 */
package cn.dralatia.filoink

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.AccountLog
import backend.Backend
import backend.Order
import cn.dralatia.android.qurouter.Router
import cn.dralatia.filoink.account_module.invest.InvestInputAmountActivity
import cn.dralatia.filoink.account_module.invest.InvestPayStateActivity
import cn.dralatia.filoink.account_module.invest.InvestPaymentActivity
import cn.dralatia.filoink.account_module.invest.delegate.FKEditText
import cn.dralatia.filoink.account_module.invoice.apply.InvoiceApplicationActivity
import cn.dralatia.filoink.account_module.invoice.apply.view.InvoiceInputView
import cn.dralatia.filoink.account_module.invoice.list.InvoiceListActivity
import cn.dralatia.filoink.account_module.order.OrderManagerActivity
import cn.dralatia.filoink.account_module.order.fragments.ConsumeRecordsListFragment
import cn.dralatia.filoink.blank.BlankActivity
import com.alipay.sdk.app.PayTask
import com.blankj.utilcode.util.ClipboardUtils
import java.math.BigDecimal
import java.time.Duration
import cn.dralatia.filoink.TestApp.views
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/** Credits, payment, orders and invoices. */
@RunWith(RobolectricTestRunner::class)
class PaymentJobsTest {
    /**
     * Set anew before each test, and TestApp.stop is handed this same instance afterwards.
     */
    private lateinit var backend: Backend

    @Before
    fun start() {
        backend = TestApp.startBackend()
    }

    @After
    fun stop() = TestApp.stop(backend)

    /**
     * Credits are set on the stored user before the login runs, so every fetch that follows sees
     * them; the returned id is the owner that seeded records and orders must carry.
     */
    private fun loggedIn(credits: Long = 100): Long {
        val u = TestApp.user(backend).also { it.credits = credits }
        TestApp.login()
        return u.id
    }

    /** Logs in a user holding [credits] and opens the top-up screen by its route key. */
    private fun openInvest(credits: Long = 100): InvestInputAmountActivity {
        loggedIn(credits)
        val from = TestApp.open(BlankActivity::class.java)
        // The intent comes from the router rather than Intent(app, cls), so a broken route key
        // fails here; getIntent is given a live activity as its origin, hence the blank screen
        // opened first.
        val screen = TestApp.open(InvestInputAmountActivity::class.java, Router.instance.build(InvestInputAmountActivity.PATH).getIntent(from)!!)
        // The balance label starts empty until the screen fills it, so returning earlier would let
        // tests read an empty creditNum.
        TestApp.waitUntil("balance") { screen.findViewById<TextView>(R.id.creditNum).text.isNotEmpty() }
        return screen
    }

    /** The row at [pos] of the amount list as the list shows it, scrolled to as a user scrolls. */
    private fun row(screen: InvestInputAmountActivity, pos: Int): View {
        val rv = screen.findViewById<RecyclerView>(R.id.investRv)
        var row: View? = null
        // Scrolls on every poll because a RecyclerView binds holders only for laid-out positions,
        // and findViewHolderForAdapterPosition stays null until the looper idle inside waitUntil
        // has laid out the scroll.
        TestApp.waitUntil("row $pos") { rv.scrollToPosition(pos); row = rv.findViewHolderForAdapterPosition(pos)?.itemView; row != null }
        return row!!
    }

    /** Clicks the item reading [text] in the topmost dialog showing it (an activity's or a fragment's). */
    private fun clickInDialog(text: String) {
        var item: View? = null
        TestApp.waitUntil("dialog with $text") {
            // Dialogs are searched newest first, so when two showing dialogs hold the same text,
            // the one on top is clicked.
            item = ShadowDialog.getShownDialogs().filter { it.isShowing }.reversed()
                .firstNotNullOfOrNull { d -> views(d.window!!.decorView).lastOrNull { it is TextView && it.text.toString() == text } }
            item != null
        }
        // The matched TextView is often only a label inside a clickable item, so the walk climbs
        // its parents to the first view with a click listener; first throws if none has one.
        generateSequence(item) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
    }

    /** The list row showing [text]. */
    private fun rowOf(root: View, text: String): View {
        TestApp.waitUntil("row $text") { views(root).any { it is TextView && it.text.toString() == text } }
        // Climbs from the label to the view whose parent is the RecyclerView, that is the item
        // view, so callers can click the whole row or find its other views.
        return generateSequence(views(root).first { it is TextView && it.text.toString() == text }) { it.parent as? View }.first { it.parent is RecyclerView }
    }

    /**
     * True only when the latest toast has a custom view containing the text; no toast, or a toast
     * without a view, yields null and so false.
     */
    private fun toasted(text: String) = ShadowToast.getLatestToast()?.view?.let(TestApp::texts)?.contains(text) == true

    /** A consumption record of [owner] the backend holds. */
    private fun log(owner: Long, no: String, amount: String = "5.00", evidence: Long? = null, time: Long = System.currentTimeMillis()) =
        AccountLog(backend.store.nextId(), owner, no, 10, 1, 5, BigDecimal(amount), time, "", evidence).also { backend.store.logs[it.id] = it }

    /** Opens the invoice list by its route, ticks the records [nos] and applies for their invoice; returns the list and the form. */
    private fun applyForInvoice(vararg nos: String): Pair<View, View> {
        val from = TestApp.open(BlankActivity::class.java)
        val list = TestApp.open(InvoiceListActivity::class.java, Router.instance.build(InvoiceListActivity.PATH).getIntent(from)!!)
        val root = list.findViewById<View>(android.R.id.content)
        // For nos ("A", "B") it first waits for a count of 1, then 2; the count is checked before
        // each tap, so once it reaches i + 1 no further tap is made on that row.
        nos.forEachIndexed { i, no ->
            // a row bound before the balance arrived ignores taps; a repeated tap on it ticks the same record
            TestApp.waitUntil("ticked $no") { TestApp.texts(root.findViewById(R.id.bottomBar)).any { it.startsWith("共 ${i + 1} 条") }.also { if (!it) rowOf(root, "流水号：$no").performClick() } }
        }
        // Robolectric records the started activity without launching it, so nextStarted takes that
        // intent and checks its class, and open builds the form screen from it.
        root.findViewById<View>(R.id.applyBtn).performClick()
        val form = TestApp.open(InvoiceApplicationActivity::class.java, TestApp.nextStarted(InvoiceApplicationActivity::class.java))
        // The list's content root comes back with the form so tests can check the list refresh
        // after a submit.
        return root to form.findViewById(R.id.form)
    }

    /**
     * Matches on endsWith so a leading asterisk on required labels still matches, e.g. "*发票抬头" for
     * label "发票抬头"; first throws if no such input exists.
     */
    private fun fill(form: View, label: String, text: String) =
        TestApp.type(views(form).first { it is InvoiceInputView && TestApp.texts(it).any { t -> t.endsWith(label) } }, text)

    private fun submit(form: View) {
        // single fails if the form ever holds two submit buttons, and the button is looked up
        // again for the click rather than kept.
        TestApp.waitUntil("submit enabled") { views(form).single { it.id == R.id.submitBtn }.isEnabled }
        Thread.sleep(600) // past the button's throttle
        views(form).single { it.id == R.id.submitBtn }.performClick()
    }

    private fun openOrderManager(): View {
        val from = TestApp.open(BlankActivity::class.java)
        val screen = TestApp.open(OrderManagerActivity::class.java, Router.instance.build(OrderManagerActivity.PATH).getIntent(from)!!)
        // Returns the content root so searches cover the fragments the screen hosts as well as its
        // own views.
        return screen.findViewById(android.R.id.content)
    }

    /** Creates a top-up order of 100 credits from the top-up screen and opens its payment screen. */
    private fun orderAndOpenPayment(): InvestPaymentActivity {
        // Row 1 is the 100-credit choice the first test checks; its price text must be shown
        // before it is clicked.
        val screen = openInvest()
        TestApp.waitUntil("rate") { TestApp.texts(row(screen, 1)).contains("¥ 100.00") }
        row(screen, 1).performClick()
        // Pay starts disabled until an amount is chosen, as the first test asserts.
        TestApp.waitUntil("pay enabled") { screen.findViewById<View>(R.id.payBtn).isEnabled }
        screen.findViewById<View>(R.id.payBtn).performClick()
        return TestApp.open(InvestPaymentActivity::class.java, TestApp.nextStarted(InvestPaymentActivity::class.java))
    }

    @Test
    fun topUpShowsRateAndBalanceAndCreatesTheOrderOfTheChosenAmount() {
        val screen = openInvest(credits = 120)
        assertEquals("120", screen.findViewById<TextView>(R.id.creditNum).text.toString())
        TestApp.waitUntil("rate") { TestApp.texts(row(screen, 1)).contains("¥ 100.00") }
        assertEquals(listOf("100", "¥ 100.00"), TestApp.texts(row(screen, 1)))
        // Nothing is chosen yet, so pay starts disabled.
        assertFalse(screen.findViewById<View>(R.id.payBtn).isEnabled)

        row(screen, 1).performClick()
        TestApp.waitUntil("amount") { screen.findViewById<TextView>(R.id.investNumLabel).text.toString() == "订单金额：¥ 100.00" }
        screen.findViewById<View>(R.id.payBtn).performClick()
        // nextStarted is taken before reading the store, so the order exists by then; single fails
        // if the click made none or several.
        val intent = TestApp.nextStarted(InvestPaymentActivity::class.java)
        val order = backend.store.orders.values.single()
        assertEquals(BigDecimal("100"), order.integralNum)
        assertEquals(1, order.status)
        // Defaulting to -1 makes a missing order id extra fail the comparison.
        assertEquals(order.id, intent.getLongExtra(InvestPaymentActivity.ARG_ORDER_ID, -1))
    }
    @Test
    fun aTypedAmountPassesTheInputFilterOnlyWithinItsRange() {
        val screen = openInvest()
        TestApp.waitUntil("rate") { TestApp.texts(row(screen, 0)).contains("¥ 50.00") }
        // Row 3 holds the free-amount field; choosing it makes the field touchable before anything
        // is typed.
        row(screen, 3).performClick()
        TestApp.waitUntil("input row chosen") { row(screen, 3).findViewById<FKEditText>(R.id.numInput).canBeTouched }
        TestApp.type(row(screen, 3), "1500") // over the filter's 1000: rejected, the field stays empty
        assertEquals("", row(screen, 3).findViewById<TextView>(R.id.numInput).text.toString())
        assertFalse(screen.findViewById<View>(R.id.payBtn).isEnabled)
        TestApp.type(row(screen, 3), "1.234") // the rate times it has more than two decimals
        // Row 1 shows 100 credits at ¥ 100.00, so 1.234 credits cost 1.234 and are shown with two
        // decimals as 1.23.
        TestApp.waitUntil("amount") { screen.findViewById<TextView>(R.id.investNumLabel).text.toString() == "订单金额：¥ 1.23" }
        TestApp.type(row(screen, 3), "30")
        TestApp.waitUntil("amount") { screen.findViewById<TextView>(R.id.investNumLabel).text.toString() == "订单金额：¥ 30.00" }
        assertTrue(screen.findViewById<View>(R.id.payBtn).isEnabled)
        screen.findViewById<View>(R.id.payBtn).performClick()
        TestApp.nextStarted(InvestPaymentActivity::class.java)
        // The order holds the last typed amount, 30, not the rejected 1500 or the earlier 1.234.
        assertEquals(BigDecimal("30"), backend.store.orders.values.single().integralNum)
    }

    @Test
    fun alipayAnswersUnpaidTheOrderIsPolledAndItsCancelClosesThePayment() {
        val pay = orderAndOpenPayment()
        val order = backend.store.orders.values.single()
        TestApp.waitUntil("order amount") { pay.findViewById<TextView>(R.id.totalPrice).text.toString() == "订单金额：￥ 100.00" }
        pay.findViewById<View>(R.id.aliPay).performClick()
        // A change of payMethod to 1 in the store shows the app's payment request reached the
        // backend.
        TestApp.waitUntil("payment requested") { order.payMethod == 1 }
        // the stand-in's unpaid answer, then a poll of the order answered
        TestApp.waitUntil("poll") { ShadowLog.getLogsForTag("InvestVM").any { it.msg == "start looper" } }
        // Still 1 after the poll, and the payment screen stays up: an unpaid answer leaves the
        // order open.
        assertEquals(1, order.status)
        assertFalse(pay.isFinishing)

        pay.findViewById<View>(R.id.cancelBtn).performClick()
        clickInDialog("确定")
        TestApp.waitUntil("cancelled") { order.status == -1 }
        // Each poll advances the main looper's clock by 100 ms, so posts the screen delays get to
        // run before it finishes.
        TestApp.waitUntil("payment closed") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); pay.isFinishing }
        // Peeks without consuming, printing which screen, if any, the cancel started.
        println("[app] after the cancel: ${shadowOf(TestApp.app).peekNextStartedActivity()?.component?.shortClassName}")
    }

    @Test
    fun weChatPayWithoutTheWeChatAppAsksToInstallIt() {
        val pay = orderAndOpenPayment()
        pay.findViewById<View>(R.id.wxPay).performClick()
        TestApp.waitUntil("toast") { ShadowToast.getLatestToast()?.view?.let(TestApp::texts)?.contains("请先安装微信") == true }
        // Still 0, so no payment request reached the backend.
        assertEquals(0, backend.store.orders.values.single().payMethod)
    }

    @Test
    fun aPaidAnswerOpensTheSuccessResult() {
        val pay = orderAndOpenPayment()
        val order = backend.store.orders.values.single()
        // PayTask.answer is shared by every test, so the unpaid answer is saved here and restored
        // in the finally block even when an assertion fails.
        val unpaid = PayTask.answer
        PayTask.answer = mapOf("resultStatus" to "9000", "memo" to "", "result" to "") // paid, set by this test alone
        try {
            pay.findViewById<View>(R.id.aliPay).performClick()
            // the screen acts on the paid status half a second later
            TestApp.waitUntil("paid") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); shadowOf(TestApp.app).peekNextStartedActivity() != null }
            // The peek above left the intent in place, so nextStarted takes it here and checks it
            // is the result screen.
            val result = TestApp.nextStarted(InvestPayStateActivity::class.java)
            assertEquals(order.id, result.getLongExtra(InvestPayStateActivity.ARG_ORDER_ID, -1))
            assertTrue(result.getBooleanExtra(InvestPayStateActivity.ARG_FLAG_PAY_RESULT, false))
            assertTrue(pay.isFinishing)
            // Opened only to print what the result screen shows.
            val screen = TestApp.open(InvestPayStateActivity::class.java, result)
            println("[app] pay result: ${TestApp.texts(screen.findViewById(android.R.id.content))}")
        } finally {
            PayTask.answer = unpaid
        }
    }

    @Test
    fun consumptionRecordsAreSearchedByNumberAndARowOpensItsEvidenceAndCopiesItsNumber() {
        val me = loggedIn()
        // Only this record carries evidence 4242, which the row's evidence action later hands on.
        val photo = log(me, "LS20260001", evidence = 4242L)
        log(me, "LS20260002")
        val root = openOrderManager()
        root.findViewById<View>(R.id.indicatorConsume).performClick()
        // Each 5.00 record is shown as "-5".
        TestApp.waitUntil("records") { TestApp.texts(root).containsAll(listOf("流水号：LS20260001", "流水号：LS20260002", "拍照取证消费", "-5")) }

        root.findViewById<View>(R.id.showSearchBtn).performClick()
        TestApp.waitUntil("search bar") { root.findViewById<View>(R.id.searchBar).visibility == View.VISIBLE }
        // Searching "0001" should keep LS20260001 and drop LS20260002.
        TestApp.type(root.findViewById(R.id.searchBar), "0001")
        TestApp.waitUntil("searched") { "流水号：LS20260002" !in TestApp.texts(root) }
        assertTrue("流水号：LS20260001" in TestApp.texts(root))

        val row = views(root).single { it.id == R.id.labelNo && (it as TextView).text.toString() == "流水号：LS20260001" }
        // A tap on the number label copies the record's number to the clipboard.
        row.performClick()
        assertEquals(photo.logNo, ClipboardUtils.getText().toString())
        // After the search only one record is left, so exactly one visible more button is
        // expected.
        views(root).single { it.id == R.id.moreOperBtn && it.visibility == View.VISIBLE }.performClick()
        clickInDialog("查看证据详情")
        // The evidence screen's class is looked up in the route table by its key and cast, since
        // this test holds no reference to it.
        val detail = TestApp.nextStarted(Router.instance.routeTable()["evidence_detail"]!! as Class<out android.app.Activity>)
        assertEquals(4242L, detail.getLongExtra("id", -1))
    }

    @Test
    @Config(qualifiers = "h1200dp") // every row and form item laid out at once
    fun consumptionRecordsAreFilteredByDateRangeAndInvoiceStatus() {
        val me = loggedIn()
        log(me, "LS20260001")
        log(me, "LS20260002").invoiceStatus = 3
        // 40 days earlier: 40 × 86,400,000 ms = 3,456,000,000 ms before now, outside a range that
        // runs from today to today.
        log(me, "LS20250003", time = System.currentTimeMillis() - 40 * 86_400_000L)
        val root = openOrderManager()
        root.findViewById<View>(R.id.indicatorConsume).performClick()
        TestApp.waitUntil("records") { TestApp.texts(root).containsAll(listOf("流水号：LS20260001", "流水号：LS20260002", "流水号：LS20250003")) }
        // The filter bar and dropdown live in the consumption fragment's view, so they are
        // searched there rather than in the whole screen.
        val consume = (root.context as OrderManagerActivity).supportFragmentManager.fragments.filterIsInstance<ConsumeRecordsListFragment>().single().requireView()
        val bar = consume.findViewById<View>(R.id.filterBar)
        val drop = consume.findViewById<View>(R.id.dropdownContainer)

        clickText(bar, "消费时间")
        // start, then end, taken from the date wheel, which stands at today
        listOf(R.id.startBtn, R.id.endBtn).forEach { b ->
            TestApp.waitUntil("date wheel") { views(drop).any { it.id == b } }
            val label = views(drop).first { it.id == b }.findViewById<TextView>(R.id.tvTimeLabel)
            label.performClick()
            TestApp.waitUntil("date taken") { views(drop).first { it.id == b }.findViewById<TextView>(R.id.tvTimeLabel).text.isNotEmpty() }
        }
        clickText(drop, "确认")
        // Only the 40-day-old record drops; both records from today stay.
        TestApp.waitUntil("dated") { TestApp.texts(root).let { "流水号：LS20250003" !in it && it.containsAll(listOf("流水号：LS20260001", "流水号：LS20260002")) } }

        clickText(bar, "发票状态")
        clickText(drop, "已开票")
        Thread.sleep(600) // past the confirm button's throttle
        clickText(drop, "确定")
        // Only LS20260002, the record given invoiceStatus 3, remains under this filter.
        TestApp.waitUntil("invoiced only") { TestApp.texts(root).let { "流水号：LS20260001" !in it && "流水号：LS20260002" in it } }
    }

    @Test
    fun aPendingTopUpIsContinuedToItsPaymentOrCancelledFromTheList() {
        val me = loggedIn()
        // Seeds a pending order of this user straight into the store, checked later through its
        // status field.
        fun order(no: String) = Order(backend.store.nextId(), me, no, BigDecimal("100"), BigDecimal("100.00"), System.currentTimeMillis()).also { backend.store.orders[it.id] = it }
        val first = order("DD20260001")
        val second = order("DD20260002")
        val root = openOrderManager()
        rowOf(root, "订单号：DD20260001").findViewById<View>(R.id.moreBtn).performClick()
        clickInDialog("继续支付")
        val intent = TestApp.nextStarted(InvestPaymentActivity::class.java)
        assertEquals(first.id, intent.getLongExtra(InvestPaymentActivity.ARG_ORDER_ID, -1))
        val pay = TestApp.open(InvestPaymentActivity::class.java, intent)
        TestApp.waitUntil("order amount") { pay.findViewById<TextView>(R.id.totalPrice).text.toString() == "订单金额：￥ 100.00" }
        // The payment screen is finished before the list is used again.
        pay.finish()

        val row = rowOf(root, "订单号：DD20260002")
        row.findViewById<View>(R.id.moreBtn).performClick()
        clickInDialog("取消订单")
        clickInDialog("确定")
        TestApp.waitUntil("cancelled") { second.status == -1 }
        TestApp.waitUntil("row closed") { "已关闭" in TestApp.texts(rowOf(root, "订单号：DD20260002")) }
        // The first order keeps status 1: continuing to pay does not change it.
        assertEquals(1, first.status)
    }

    @Test
    @Config(qualifiers = "h1200dp") // every row and form item laid out at once
    fun anInvoiceForAPersonIsRefusedAMalformedEmailThenSubmittedAndTheListRefreshed() {
        val me = loggedIn()
        val a = log(me, "LS20260001", "30.00")
        val b = log(me, "LS20260002", "25.00")
        val (list, form) = applyForInvoice("LS20260001", "LS20260002")
        // The form's total is the ticked records' sum: 30.00 + 25.00 = 55.00.
        TestApp.waitUntil("amount") { "55.00元" in TestApp.texts(form) }
        views(form).single { it.id == R.id.type1 }.performClick()
        TestApp.waitUntil("title field") { views(form).any { it is InvoiceInputView && "*发票抬头" in TestApp.texts(it) } }
        fill(form, "发票抬头", "张三")
        fill(form, "邮箱", "zhangsan@")
        submit(form)
        // The malformed email is refused on the screen, so the store holds no invoice.
        TestApp.waitUntil("refusal") { toasted("请输入正确的邮箱地址") }
        assertTrue(backend.store.invoices.isEmpty())

        // Added while the form is open, so its appearing in the list after submit shows the list
        // was refreshed.
        log(me, "LS20260003", "8.00")
        fill(form, "邮箱", "zhangsan@example.com")
        submit(form)
        TestApp.waitUntil("submitted") { backend.store.invoices.isNotEmpty() }
        val invoice = backend.store.invoices.single()
        assertEquals(listOf("1", "张三", "zhangsan@example.com", "55.00"), listOf("type", "title", "email", "amount").map { invoice.get(it).asString })
        // The submit sets both ticked records to invoiceStatus 2.
        assertEquals(listOf(2, 2), listOf(a.invoiceStatus, b.invoiceStatus))
        TestApp.waitUntil("list refreshed") { "流水号：LS20260003" in TestApp.texts(list) }
    }

    @Test
    @Config(qualifiers = "h1200dp") // every row and form item laid out at once
    fun anInvoiceForAnOrganisationTakesItsTaxNumberAndTheBoundEmail() {
        val me = loggedIn()
        backend.store.users[me]!!.email = "finance@example.com"
        log(me, "LS20260001", "60.00")
        val (_, form) = applyForInvoice("LS20260001")
        // The bound-email button is shown only once the user's email set above is known to the
        // form.
        TestApp.waitUntil("bound email offered") { views(form).any { it.id == R.id.getEmailBtn && it.isShown } }
        views(form).single { it.id == R.id.type2 }.performClick()
        TestApp.waitUntil("tax field") { views(form).any { it is InvoiceInputView && "*税号" in TestApp.texts(it) } }
        fill(form, "发票抬头", "杭州示例科技有限公司")
        fill(form, "税号", "91330106MA2B3C4D5E")
        // Submits the bound email rather than a typed one, as the final assertion checks.
        views(form).single { it.id == R.id.getEmailBtn }.performClick()
        submit(form)
        TestApp.waitUntil("submitted") { backend.store.invoices.isNotEmpty() }
        val invoice = backend.store.invoices.single()
        assertEquals(listOf("2", "杭州示例科技有限公司", "91330106MA2B3C4D5E", "finance@example.com"),
            listOf("type", "title", "taxpayerIdentiNo", "email").map { invoice.get(it).asString })
    }

    /**
     * Unlike TestApp.clickText, waits for the text and takes only shown views, so a hidden copy of
     * the same text in the dropdown is skipped.
     */
    private fun clickText(root: View, text: String) {
        TestApp.waitUntil("text $text") { views(root).any { it is TextView && it.text.toString() == text && it.isShown } }
        generateSequence(views(root).first { it is TextView && it.text.toString() == text && it.isShown }) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
    }
}
