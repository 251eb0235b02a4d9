package cn.dralatia.filoink

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import backend.Backend
import backend.NotarizeOrder
import cn.dralatia.android.qurouter.QuActivityManager
import cn.dralatia.android.qurouter.Router
import cn.dralatia.filoink.account_module.aboutUs.AboutUsActivity
import cn.dralatia.filoink.account_module.h5.SimpleH5WebActivity
import cn.dralatia.filoink.account_module.notarize.detail.NotarizeOrderDetailActivity
import cn.dralatia.filoink.account_module.notarize.list.MyNotarizeOrderListActivity
import cn.dralatia.filoink.main.MainActivity
import cn.dralatia.filoink.splash.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.math.BigDecimal
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class NotarizeAndInfoJobsTest {
    private lateinit var backend: Backend

    @Before
    fun start() {
        backend = TestApp.startBackend()
        shadowOf(TestApp.app).grantPermissions(
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_PHONE_STATE
        )
    }

    @After
    fun stop() {
        TestApp.stop(backend)
    }

    /** A user's pause before a tap; the list rows drop taps in their first half second. */
    private fun pause() = shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))

    private fun tap(root: View, text: String) = views(root).last { it is TextView && it.text == text }.let { t ->
        generateSequence(t) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
    }

    private fun views(v: View): List<View> =
        listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun loggedIn(): Long {
        val u = TestApp.user(backend)
        TestApp.login()
        TestApp.nextStarted(MainActivity::class.java)
        return u.id
    }

    /** A paid order at the Hangzhou office (type 0), the only kind whose row opens its detail. */
    private fun order(owner: Long, paid: Boolean = true): NotarizeOrder =
        NotarizeOrder(backend.store.nextId(), owner, backend.store.serial("GZ"), 0, 0, BigDecimal("300.00"), System.currentTimeMillis())
            .also { if (paid) it.status = 2; backend.store.notarizeOrders[it.id] = it }

    private fun <T : Activity> route(key: String, cls: Class<T>): T =
        TestApp.open(cls, Router.instance.build(key).getIntent(TestApp.app)!!)

    private fun openDetailShowsQr(intent: Intent, o: NotarizeOrder) {
        val detail = TestApp.open(NotarizeOrderDetailActivity::class.java, intent)
        TestApp.waitUntil("order number") { detail.findViewById<TextView>(R.id.tvOrderNo).text.toString() == o.orderNo }
        TestApp.waitUntil("QR image") { detail.findViewById<ImageView>(R.id.imQrCode).drawable != null }
    }

    @Test
    fun myOrdersListShowsOrdersAndAPaidRowOpensItsQrCode() {
        val me = loggedIn()
        val unpaid = order(me, paid = false)
        val paid = order(me)
        val list = route(MyNotarizeOrderListActivity.PATH, MyNotarizeOrderListActivity::class.java)
        val root = list.findViewById<View>(android.R.id.content)
        TestApp.waitUntil("rows") { TestApp.texts(root).containsAll(listOf("订单号：" + paid.orderNo, "订单号：" + unpaid.orderNo)) }
        assertTrue(TestApp.texts(root).containsAll(listOf("已支付", "未支付", "杭州互联网公证处")))
        val details = views(root).filter { it.id == R.id.toDetail && it.visibility == View.VISIBLE }
        assertEquals(1, details.size)
        pause()
        details[0].performClick()
        openDetailShowsQr(TestApp.nextStarted(NotarizeOrderDetailActivity::class.java), paid)
    }

    @Test
    fun homePageShowsBannerCaptureTabsAndFeeDialog() {
        loggedIn()
        val main = TestApp.open(MainActivity::class.java)
        val root = main.findViewById<View>(android.R.id.content)
        TestApp.waitUntil("banner") { main.findViewById<ImageView>(R.id.imBanner)?.drawable != null }
        val tabs = TestApp.texts(main.findViewById(R.id.typeIndicator))
        println("[app] home capture tabs: $tabs")
        val tips = main.findViewById<TextView>(R.id.tvTips)
        assertEquals(View.GONE, tips.visibility)
        tap(main.findViewById(R.id.typeIndicator), tabs.last())
        TestApp.waitUntil("case tab") { tips.visibility == View.VISIBLE }
        main.findViewById<View>(R.id.showFeeDetail).performClick()
        TestApp.waitUntil("fee dialog") { ShadowDialog.getShownDialogs().any { d -> d.window?.decorView?.let { views(it).any { v -> v.id == R.id.imClose } } == true } }
        println("[app] home: tabs $tabs, ${TestApp.texts(root).take(8)}")
    }
}
