/*
 * Robolectric tests for notarization orders, the QR scan and signing flow, and the home page, each
 * run against a fresh in-process backend. start() builds the backend and grants the storage,
 * network-state and phone-state permissions. loggedIn() creates and logs in a user, and order()
 * stores orders for that user's id. Screens open by router path (route) or from the intent a click
 * or redirect just started, taken with TestApp.nextStarted. Tests then wait with TestApp.waitUntil
 * on the store or the views, while showCode feeds the scanner's camera and clickInDialog presses
 * dialog buttons.
 */
package cn.dralatia.filoink

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.hardware.Camera
import android.net.Uri
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import backend.Backend
import backend.NotarizeOrder
import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.dralatia.android.qurouter.QuActivityManager
import cn.dralatia.android.qurouter.Router
import cn.dralatia.filoink.account_module.aboutUs.AboutUsActivity
import cn.dralatia.filoink.account_module.h5.SimpleH5WebActivity
import cn.dralatia.filoink.account_module.notarize.detail.NotarizeOrderDetailActivity
import cn.dralatia.filoink.account_module.notarize.list.MyNotarizeOrderListActivity
import cn.dralatia.filoink.evis_module.notarize.NotarizeCompleteActivity
import cn.dralatia.filoink.evis_module.notarize.signature.qrScan.QRCodeScanActivity
import cn.dralatia.filoink.evis_module.notarize.signature.result.InvalidURLErrorActivity
import cn.dralatia.filoink.evis_module.notarize.signature.result.SignatureSucceedActivity
import cn.dralatia.filoink.evis_module.notarize.signature.signName.SignUserNameActivity
import cn.dralatia.filoink.account_module.notarize.items.MyNotarizeOrderSingleItem
import cn.dralatia.filoink.dialog.AuthDialog
import cn.dralatia.filoink.evis_module.photo.form.PhotoFormActivity
import cn.dralatia.filoink.main.MainActivity
import cn.dralatia.filoink.recyclerview.RefreshLoadMoreView
import cn.dralatia.filoink.splash.SplashActivity
import com.blankj.utilcode.util.MetaDataUtils
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import java.awt.image.BufferedImage
import java.math.BigDecimal
import java.net.URL
import javax.imageio.ImageIO
import cn.dralatia.filoink.TestApp.pause
import cn.dralatia.filoink.TestApp.views
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class NotarizeAndInfoJobsTest {
    /**
     * Rebuilt for each test in start() and passed to TestApp.stop.
     */
    private lateinit var backend: Backend

    @Before
    fun start() {
        backend = TestApp.startBackend()
        // Granted before any screen opens; the camera permission is granted only in the scan test.
        shadowOf(TestApp.app).grantPermissions(
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_PHONE_STATE
        )
    }

    @After
    fun stop() {
        TestApp.stop(backend)
    }

    /**
     * Finds the last TextView whose text equals text exactly, then walks up its parents to the
     * first view with a click listener and clicks that, since the label itself may not be
     * clickable. It throws if either search finds nothing.
     */
    private fun tap(root: View, text: String) = views(root).last { it is TextView && it.text == text }.let { t ->
        generateSequence(t) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
    }

    private fun loggedIn(authenticated: Boolean = false): Long {
        // The new user, made authenticated when asked, has its fields set before the login.
        val u = TestApp.user(backend)
        if (authenticated) u.apply { authType = 1; realName = "张三"; idNumber = "11010519491231002X"; personStatus = 1 }
        TestApp.login()
        // The returned id serves as the owner of seeded orders.
        return u.id
    }

    /** A paid order at the Hangzhou office (type 0), the only kind whose row opens its detail. */
    private fun order(owner: Long, paid: Boolean = true, time: Long = System.currentTimeMillis()): NotarizeOrder =
        NotarizeOrder(backend.store.nextId(), owner, backend.store.serial("GZ"), 0, 0, BigDecimal("300.00"), time)
            .also { if (paid) it.status = 2; backend.store.notarizeOrders[it.id] = it }

    private fun <T : Activity> route(key: String, cls: Class<T>): T =
        TestApp.open(cls, Router.instance.build(key).getIntent(TestApp.app)!!)

    private fun openDetailShowsQr(intent: Intent, o: NotarizeOrder) {
        val detail = TestApp.open(NotarizeOrderDetailActivity::class.java, intent)
        // The order number shows first and the QR drawable may come later, so both are awaited.
        TestApp.waitUntil("order number") { detail.findViewById<TextView>(R.id.tvOrderNo).text.toString() == o.orderNo }
        TestApp.waitUntil("QR image") { detail.findViewById<ImageView>(R.id.imQrCode).drawable != null }
    }

    @Test
    fun myOrdersListShowsOrdersAndAPaidRowOpensItsQrCode() {
        val me = loggedIn()
        // One unpaid and one paid order for the same user.
        val unpaid = order(me, paid = false)
        val paid = order(me)
        val list = route(MyNotarizeOrderListActivity.PATH, MyNotarizeOrderListActivity::class.java)
        val root = list.findViewById<View>(android.R.id.content)
        TestApp.waitUntil("rows") { TestApp.texts(root).containsAll(listOf("订单号：" + paid.orderNo, "订单号：" + unpaid.orderNo)) }
        assertTrue(TestApp.texts(root).containsAll(listOf("已支付", "未支付", "杭州互联网公证处")))
        // Only rows with a visible detail link count here, and only the paid row has one.
        val details = views(root).filter { it.id == R.id.toDetail && it.visibility == View.VISIBLE }
        assertEquals(1, details.size)
        pause()
        details[0].performClick()
        // The intent the click started is opened to check the paid order's detail.
        openDetailShowsQr(TestApp.nextStarted(NotarizeOrderDetailActivity::class.java), paid)
    }

    @Test
    fun moreOrdersThanAPageLoadOnPullingUp() {
        val me = loggedIn()
        val now = System.currentTimeMillis()
        // Times run from now − 59 999 upward, so the first order created is the oldest and drops
        // off the first page of 20.
        val oldest = (1..21).map { order(me, time = now - 60_000 + it) }.first()
        val list = route(MyNotarizeOrderListActivity.PATH, MyNotarizeOrderListActivity::class.java).findViewById<RefreshLoadMoreView>(R.id.rlView)
        fun shown() = list.adapter.data.filterIsInstance<MyNotarizeOrderSingleItem.VO>().map { it.data.orderNo }
        TestApp.waitUntil("first page") { shown().size == 20 }
        assertTrue(oldest.orderNo !in shown())
        list.autoLoadMore()
        // Each check advances the main looper by 50 ms so the delayed work of the load-more runs.
        TestApp.waitUntil("second page") { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); shown().size == 21 }
        // The oldest order arrives at the end of the second page.
        assertEquals(oldest.orderNo, shown().last())
    }

    @Test
    fun theQrCodeIsSavedToStorage() {
        val o = order(loggedIn())
        val detail = TestApp.open(NotarizeOrderDetailActivity::class.java, NotarizeOrderDetailActivity.route(o.id).getIntent(TestApp.app)!!)
        TestApp.waitUntil("QR image") { detail.findViewById<ImageView>(R.id.imQrCode).drawable != null }
        detail.findViewById<View>(R.id.saveBtn).performClick()
        // Lists every .png file under external storage; the wait wants exactly one, and it must
        // not be empty.
        val saved = { android.os.Environment.getExternalStorageDirectory().walk().filter { it.isFile && it.name.endsWith(".png") }.toList() }
        TestApp.waitUntil("saved file") { saved().singleOrNull()?.let { it.length() > 0 } == true }
        // the gallery is not told: MediaStore refuses the file's path (_data) on this Android version
    }

    @Test
    fun aDeepLinkOpensItsOrderAfterTheStartAndANonNumericIdIsDropped() {
        val o = order(loggedIn())
        QuActivityManager.INSTANCE.finishAllActivity() // a cold start: the launcher's task holds no screen
        // A numeric id in the deep link leads to that order's detail.
        TestApp.open(SplashActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("chq_android://notarize/qrcode?id=${o.id}")))
        val intent = TestApp.nextStarted(NotarizeOrderDetailActivity::class.java) // the order opens on top of main, started just before
        // The id reaches the detail as a long extra; -1 would mean the extra is missing.
        assertEquals(o.id, intent.getLongExtra(NotarizeOrderDetailActivity.ARG_ID, -1))
        // Consumes main's start so the queue is empty for the final check.
        TestApp.nextStarted(MainActivity::class.java)
        openDetailShowsQr(intent, o)

        // Prefixing the id with x makes it non-numeric; the splash then finishes and starts
        // nothing.
        val splash = TestApp.open(SplashActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("chq_android://notarize/qrcode?id=x${o.id}")))
        TestApp.waitUntil("splash closed") { splash.isFinishing }
        assertNull(shadowOf(TestApp.app).nextStartedActivity)
    }

    /** Holds a code showing [text] before the scanner's camera, as its next preview frame (NV21, luminance first). */
    private fun showCode(scan: QRCodeScanActivity, text: String) {
        val view = scan.findViewById<QRCodeView>(R.id.zxingView)
        // The view keeps its camera in a private field, read here by reflection to reach the
        // shadow's preview callback.
        val camera = QRCodeView::class.java.getDeclaredField("mCamera").apply { isAccessible = true }.get(view) as Camera
        val size = camera.parameters.previewSize
        // The code is encoded at the preview size, so each bit of the matrix maps to one pixel of
        // the frame.
        val code = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height)
        val pixels = size.width * size.height
        // NV21 holds width × height luminance bytes followed by half as many chroma bytes; a 640 ×
        // 480 preview gives 307200 + 153600 = 460800 bytes.
        shadowOf(camera).invokePreviewCallback(ByteArray(pixels * 3 / 2) { i ->
            if (i >= pixels) 128.toByte() else if (code[i % size.width, i / size.width]) 0 else 255.toByte()
        })
    }

    /** Clicks the view [id] in the topmost showing dialog that holds one, and the text [holding] if given. */
    private fun clickInDialog(id: Int, holding: String? = null) {
        var v: View? = null
        TestApp.waitUntil("dialog button") {
            // With holding given, only dialogs whose texts contain it as a substring qualify.
            v = ShadowDialog.getShownDialogs().filter { it.isShowing && (holding == null || TestApp.texts(it.window!!.decorView).any { t -> holding in t }) }
                .reversed().firstNotNullOfOrNull { it.findViewById<View>(id) }
            v != null
        }
        v!!.performClick()
    }

    @Test
    fun aScannedCodeOfAnotherSiteShowsItsErrorAndAnOrderCodeOpensTheSigning() {
        val o = order(loggedIn())
        shadowOf(TestApp.app).grantPermissions(Manifest.permission.CAMERA)
        // Built with Robolectric.buildActivity instead of TestApp.open so the test keeps the
        // controller and can pause and resume the scanner later.
        val scanner = Robolectric.buildActivity(QRCodeScanActivity::class.java, Router.instance.build(QRCodeScanActivity.PATH).getIntent(TestApp.app)).setup()
        // A URL of another site counts as an invalid code.
        showCode(scanner.get(), "https://example.com/product/42")
        val error = TestApp.open(InvalidURLErrorActivity::class.java, TestApp.nextStarted(InvalidURLErrorActivity::class.java))
        assertTrue(TestApp.texts(error.findViewById(android.R.id.content)).contains("二维码无效"))
        // The error screen's button just closes it.
        error.findViewById<View>(R.id.nextBtn).performClick()
        assertTrue(error.isFinishing)

        scanner.pause().resume() // back on the scanner, which scans again
        // A URL on the app's BASE_URL meta-data with notarize/url, the order id and
        // sourceFrom=qrcode is taken as an order code.
        showCode(scanner.get(), "${URL(MetaDataUtils.getMetaDataInApp("BASE_URL"))}notarize/url?id=${o.id}&sourceFrom=qrcode")
        val sign = TestApp.nextStarted(SignUserNameActivity::class.java)
        // The order id reaches the signing screen as a string extra.
        assertEquals(o.id.toString(), sign.getStringExtra(SignUserNameActivity.ARG_ID))
    }

    @Test
    fun theDrawnSignatureAndAFacePhotoAreUploadedAndTheSuccessScreenReturnsToMain() {
        val o = order(loggedIn())
        // Main is opened first so that it lies under the signing flow.
        TestApp.open(MainActivity::class.java)
        val sign = TestApp.open(SignUserNameActivity::class.java,
            Router.instance.build(SignUserNameActivity.PATH).with(SignUserNameActivity.ARG_ID, o.id.toString()).getIntent(TestApp.app)!!)
        clickInDialog(R.id.btn_positive) // the tips read
        val pad = sign.findViewById<View>(R.id.doodleView)
        // A stroke of four events with y = x / 2 + 10, so the points run (10, 15), (60, 40), (120,
        // 70), (120, 70).
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 60f, MotionEvent.ACTION_MOVE to 120f, MotionEvent.ACTION_UP to 120f))
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, x / 2 + 10, 0))
        sign.findViewById<View>(R.id.confirmBtn).performClick()
        // Confirming uploads the drawing as the order's signature.
        TestApp.waitUntil("signature uploaded") { o.signature != null }

        clickInDialog(R.id.btn_positive, holding = "正脸人像照") // take the face photo
        var camera: Intent? = null
        // Waits for the next started activity and keeps it as the camera intent.
        TestApp.waitUntil("camera") { shadowOf(TestApp.app).nextStartedActivity?.also { camera = it } != null }
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera!!.action)
        // The newest cache file whose name starts with from_camera is taken as the camera's
        // output, and a blank 48 × 48 JPEG is written into it.
        val photo = TestApp.app.cacheDir.listFiles()!!.filter { it.name.startsWith("from_camera") }.maxByOrNull { it.lastModified() }!!
        ImageIO.write(BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo)
        // The result carries no data, so the photo exists only in that file.
        shadowOf(sign).receiveResult(camera!!, Activity.RESULT_OK, null)
        TestApp.waitUntil("face photo uploaded") { o.face != null }

        val done = TestApp.open(SignatureSucceedActivity::class.java, TestApp.nextStarted(SignatureSucceedActivity::class.java))
        assertTrue(TestApp.texts(done.findViewById(android.R.id.content)).contains("签名提交成功！"))
        done.findViewById<View>(R.id.nextBtn).performClick()
        // The success screen's button finishes both itself and the signing screen.
        assertTrue(sign.isFinishing && done.isFinishing)
    }

    @Test
    fun notarizeCompleteTellsOfTheApplicationAndLeadsToTheEvidenceTab() {
        loggedIn()
        val done = route("notarize_complete", NotarizeCompleteActivity::class.java)
        assertTrue(TestApp.texts(done.findViewById(android.R.id.content)).containsAll(listOf("申请公证", "提交成功")))
        done.findViewById<View>(R.id.btn_confirm).performClick()
        // pageNum 1 is the tab the test name calls the evidence tab.
        assertEquals(1, TestApp.nextStarted(MainActivity::class.java).getIntExtra("pageNum", -1))
    }

    /** The extras of the capture form the home card's "拍照取证" opened. */
    private fun capturePhoto(main: MainActivity): Intent {
        val card = main.findViewById<View>(R.id.eviRecycler)
        // Each check advances the main looper by 16 ms so the card can lay out its entries.
        TestApp.waitUntil("card") { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16)); "拍照取证" in TestApp.texts(card) }
        pause()
        // tap clicks the clickable parent of the label.
        tap(card, "拍照取证")
        return TestApp.nextStarted(PhotoFormActivity::class.java)
    }

    @Test
    fun homePageShowsBannerAndFeeDialogAndItsQuickTabCapturesWithoutACase() {
        loggedIn(authenticated = true)
        // The authenticated state must be known before main opens.
        TestApp.waitUntil("auth state") { AuthDialog.isAuthSucceed() }
        val main = TestApp.open(MainActivity::class.java)
        TestApp.waitUntil("banner") { main.findViewById<ImageView>(R.id.imBanner)?.drawable != null }
        assertTrue(!capturePhoto(main).hasExtra("arg_case_id")) // the quick tab captures without a case
        main.findViewById<View>(R.id.showFeeDetail).performClick()
        // The fee dialog is recognised by its close view, imClose.
        TestApp.waitUntil("fee dialog") { ShadowDialog.getShownDialogs().any { d -> d.window?.decorView?.let { views(it).any { v -> v.id == R.id.imClose } } == true } }
    }
}
