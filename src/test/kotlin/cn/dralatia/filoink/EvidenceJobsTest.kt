/*
 * Exercises the evidence library tab and the evidence detail screens against the test backend,
 * whose store each test seeds directly with evidence(). start() only boots the backend and grants
 * storage, network and phone-state permissions. Each test calls authenticatedLogin() itself and
 * seeds records for that user, then opens the library tab through evidenceTab() or a detail screen
 * through route(). Rename, delete, notarisation and screenshot saving are checked both on screen
 * and in the store's records or the files written to disk.
 */
package cn.dralatia.filoink

import android.Manifest
import android.os.Environment
import android.os.Looper
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import backend.Forensic
import backend.User
import backend.url
import cn.dralatia.android.qurouter.IRouter
import cn.dralatia.filoink.baselib.dto.constants.EvidencePagerType
import cn.dralatia.filoink.bizView.dropdownFilter.DropdownPopFilterView
import cn.dralatia.filoink.blank.BlankActivity
import cn.dralatia.filoink.evis_module.detail.EvidenceDetailActivity
import cn.dralatia.filoink.evis_module.evis.EvidenceListFragment2
import cn.dralatia.filoink.evis_module.modifyEvisName.ModifyEvisNameActivity
import cn.dralatia.filoink.evis_module.notarize.apply.NotarizeApplyActivity
import cn.dralatia.filoink.media_module.image.PhotoPreviewActivity
import cn.dralatia.filoink.media_module.largeImage.WebScreenshotPreviewActivity
import cn.dralatia.filoink.media_module.videoPlayer.VideoPlayerActivity
import cn.dralatia.filoink.evis_module.evis.vo.EvidenceQZListItemVO
import cn.dralatia.filoink.recyclerview.RefreshLoadMoreView
import cn.dralatia.android.quuikit.dialog.QuDialogFragment
import cn.dralatia.filoink.main.MainActivity
import cn.dralatia.filoink.TestApp.clickInDialog
import cn.dralatia.filoink.TestApp.clickText
import cn.dralatia.filoink.TestApp.row
import cn.dralatia.filoink.TestApp.views
import org.junit.After
import org.junit.Assert.assertArrayEquals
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
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class EvidenceJobsTest {
    /**
     * Started for each test in start() and shut down in stop().
     */
    private lateinit var backend: Backend
    private val store get() = backend.store
    /**
     * Set only by authenticatedLogin(); evidenceTab() reads it, so a test must log in first or the
     * lateinit read throws.
     */
    private lateinit var mainIntent: Intent

    @Before
    fun start() {
        backend = TestApp.startBackend()
        shadowOf(TestApp.app).grantPermissions(
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_PHONE_STATE
        )
    }

    @After
    fun stop() = TestApp.stop(backend)

    /** A user whose real-name check passed, as the backend's face-check page leaves it, with credits; logged in. */
    private fun authenticatedLogin(): User {
        // The user is registered on this test's backend; the fields below must be set before the
        // login reads them.
        val u = TestApp.user(backend)
        u.authType = 1; u.realName = "张三"; u.idNumber = "11010519491231002X"; u.personStatus = 1; u.credits = 100
        // Logging in last, so the session belongs to the fully set-up user.
        mainIntent = TestApp.login()
        return u
    }

    /**
     * Type 6 and status 2 are the defaults, as a finished photo. Every record gets the same
     * address and coordinates, and it is put in the store so the backend lists and serves it.
     */
    private fun evidence(owner: User, name: String, type: Int = 6, status: Int = 2, time: Long = System.currentTimeMillis()) =
        Forensic(store.nextId(), owner.id, 2, type, name, store.serial("QZ"), time).also {
            it.status = status; it.position = "浙江省杭州市西湖区文三路"; it.lat = "30.27"; it.lng = "120.13"
            store.forensics[it.id] = it
        }

    /** Opens the screen a route leads to, as the app's navigation does. */
    private fun <T : android.app.Activity> route(cls: Class<T>, router: IRouter): T =
        TestApp.open(cls, router.getIntent(TestApp.open(BlankActivity::class.java))!!)

    /**
     * Advances the main looper's virtual clock by ms, running whatever falls due in that span.
     */
    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Main as the login leaves it, on the evidence library tab. */
    private fun evidenceTab(): View {
        // Opens main from the login's intent, as the app would land after signing in.
        val main = TestApp.open(MainActivity::class.java, mainIntent)
        clickText(main.findViewById(R.id.mainTab), "证据库")
        var frag: EvidenceListFragment2? = null
        // The fragment is re-looked-up on each poll until one with a created view exists;
        // requireView() below depends on that.
        TestApp.waitUntil("evidence tab") {
            frag = main.supportFragmentManager.fragments.filterIsInstance<EvidenceListFragment2>().firstOrNull { it.view != null }
            frag != null
        }
        return frag!!.requireView()
    }

    @Test
    fun theEvidenceDetailShowsItsFieldsAndLocation() {
        val u = authenticatedLogin()
        val f = evidence(u, "现场照片")
        val detail = route(EvidenceDetailActivity::class.java, EvidenceDetailActivity.route(f.id, null, EvidencePagerType.EVIDENCE_QZ))
        TestApp.waitUntil("detail") { TestApp.texts(detail.window.decorView).contains("现场照片") }
        val rows = detail.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rcv_list)
        // A RecyclerView binds only the rows near the screen, so each position is scrolled to and
        // given 20 ms before its texts are collected. The texts of every row end up in one list.
        val shown = (0 until rows.adapter!!.itemCount).flatMap { rows.scrollToPosition(it); idleFor(20); TestApp.texts(rows) }
        // On failure the message shows everything that was collected.
        assertTrue(shown.toString(), shown.contains(f.code))
        assertTrue(shown.toString(), shown.any { "文三路" in it })
    }

    @Test
    fun theEvidenceTabListsEvidenceAndFiltersItByType() {
        val u = authenticatedLogin()
        // A photo (default type 6) and a recording (type 3), so a type filter has something to
        // drop.
        evidence(u, "现场照片"); evidence(u, "会议录音", type = 3)
        val tab = evidenceTab()
        TestApp.waitUntil("listed") { TestApp.texts(tab).containsAll(listOf("现场照片", "会议录音")) }
        clickText(tab.findViewById(R.id.filterBar), "取证类型")
        val decor = tab.rootView
        // The type grid belongs to a popup in the window's root, not to the tab, hence the search
        // from the decor view.
        TestApp.waitUntil("type grid") { views(decor).any { it is TextView && it.text.toString() == "拍照取证" && it.isShown } }
        val pop = views(decor).filterIsInstance<DropdownPopFilterView>().single()
        clickText(pop, "拍照取证")
        idleFor(1000)
        clickText(pop, "确定")
        // The filter counts as applied once the recording's row is gone.
        TestApp.waitUntil("filtered") { "会议录音" !in TestApp.texts(tab) }
        assertTrue("现场照片" in TestApp.texts(tab))
    }

    @Test
    fun anEvidenceIsRenamedFromTheListAndAnEmptyNameIsRefused() {
        val u = authenticatedLogin()
        val f = evidence(u, "旧名称")
        val tab = evidenceTab()
        // Each row's option button opens a menu with rename and delete.
        row(tab, "旧名称").findViewById<View>(R.id.vOptBtn).performClick()
        clickInDialog("重命名")
        val screen = TestApp.open(ModifyEvisNameActivity::class.java, TestApp.nextStarted(ModifyEvisNameActivity::class.java))
        val modify = screen.findViewById<View>(R.id.modifyView)
        // An empty name must be refused.
        TestApp.type(modify, "")
        // Toasts are counted from here, so only a new toast counts as the refusal.
        val toasts = ShadowToast.shownToastCount()
        modify.findViewById<View>(R.id.nextBtn).performClick()
        TestApp.waitUntil("refusal") { ShadowToast.shownToastCount() > toasts }
        // The refusal keeps the rename screen open.
        assertFalse(screen.isFinishing)
        TestApp.type(modify, "新名称")
        Thread.sleep(600) // past the button's throttle
        modify.findViewById<View>(R.id.nextBtn).performClick()
        TestApp.waitUntil("renamed") { screen.isFinishing }
        // The rename is written through to the store's record.
        assertEquals("新名称", f.name)
        // The list row picks up the new name once the screen has closed.
        TestApp.waitUntil("row renamed") { "新名称" in TestApp.texts(tab) }
    }

    @Test
    fun anEvidenceIsDeletedAfterConfirming() {
        val u = authenticatedLogin()
        val f = evidence(u, "现场照片"); evidence(u, "会议录音", type = 3)
        val tab = evidenceTab()
        row(tab, "现场照片").findViewById<View>(R.id.vOptBtn).performClick()
        clickInDialog("删除")
        clickInDialog("确定")
        // deleted is the store's flag on the record; the wait ends once the backend has handled
        // the delete.
        TestApp.waitUntil("deleted") { f.deleted }
        TestApp.waitUntil("row gone") { "现场照片" !in TestApp.texts(tab) }
        // Only the chosen record goes; the other stays listed.
        assertTrue("会议录音" in TestApp.texts(tab))
    }

    @Test
    fun thePhotoOfAnEvidenceOpensInThePreview() {
        val u = authenticatedLogin()
        val f = evidence(u, "现场照片").apply { file = store.keep("photo.png", -3, "image/png", ByteArray(16)) }
        val detail = route(EvidenceDetailActivity::class.java, EvidenceDetailActivity.route(f.id, null, EvidencePagerType.EVIDENCE_QZ))
        TestApp.waitUntil("detail") { TestApp.texts(detail.window.decorView).contains("点击查看") }
        clickText(detail.window.decorView, "点击查看")
        val preview = TestApp.nextStarted(PhotoPreviewActivity::class.java)
        // The preview is started with the stored file's URL on the backend's base in the "url"
        // extra.
        assertEquals(f.file!!.url(backend.base), preview.getStringExtra("url"))
        // Opened so the test fails if the preview cannot start with that intent.
        TestApp.open(PhotoPreviewActivity::class.java, preview)
    }

    @Test
    fun aNotarisationIsAppliedForFromItsSummary() {
        val u = authenticatedLogin()
        // Given an up-chain time, which the test then expects to show the apply-for-notarisation
        // button.
        val f = evidence(u, "现场照片").apply { upChainTime = createTime }
        val detail = route(EvidenceDetailActivity::class.java, EvidenceDetailActivity.route(f.id, null, EvidencePagerType.EVIDENCE_QZ))
        TestApp.waitFor("apply button") { detail.findViewById<View>(R.id.applyCertLayout).isShown }
        TestApp.tap(detail.window.decorView, "申请公证")
        clickInDialog("继续申请")
        val apply = TestApp.open(NotarizeApplyActivity::class.java, TestApp.started(NotarizeApplyActivity::class.java))
        // The summary page shows the record's code and name before submitting.
        TestApp.waitUntil("summary") { TestApp.texts(apply.window.decorView).containsAll(listOf(f.code, "现场照片")) }
        clickText(apply.window.decorView, "提交申请")
        // notarized is set on the record once the backend accepts the application.
        TestApp.waitUntil("applied") { f.notarized }
        // Exactly one notarisation order, and it points at this record.
        assertEquals(f.id, store.notarizeOrders.values.single().evidence)
        TestApp.waitUntil("result page") { "提交成功" in TestApp.texts(apply.window.decorView) }
    }

    @Test
    fun moreEvidenceThanAPageLoadsOnPullingUp() {
        val u = authenticatedLogin()
        val now = System.currentTimeMillis()
        (1..21).forEach { evidence(u, "证据$it", time = now - 60_000 + it) }
        val list = evidenceTab().findViewById<RefreshLoadMoreView>(R.id.rlView)
        // Only evidence items are counted; the adapter can also hold other items, such as the
        // header item the empty-library test relies on.
        fun shown() = list.adapter.data.filterIsInstance<EvidenceQZListItemVO>().map { it.name }
        // The first page stops at 20 records. With newest first, the oldest (证据1) is left for the
        // next page.
        TestApp.waitUntil("first page") { shown().size == 20 }
        assertFalse("证据1" in shown())
        // Starts the load of the next page as a pull-up would.
        list.autoLoadMore()
        TestApp.waitUntil("second page") { idleFor(50); shown().size == 21 } // the footer's pull-up animation runs on the clock
        // The added record is the oldest and lands at the end.
        assertEquals("证据1", shown().last())
    }

    @Test
    fun aVideoOpensInThePlayerAndARecordingPlaysInline() {
        val u = authenticatedLogin()
        val video = evidence(u, "现场录像", type = 4).apply { file = store.keep("record.mp4", -2, "video/mp4", ByteArray(16)) }
        val audio = evidence(u, "会议录音", type = 3).apply { file = store.keep("record.wav", -1, "audio/wav", ByteArray(16)) }
        val detail = route(EvidenceDetailActivity::class.java, EvidenceDetailActivity.route(video.id, null, EvidencePagerType.EVIDENCE_QZ))
        TestApp.waitUntil("detail") { TestApp.texts(detail.window.decorView).contains("点击查看") }
        clickText(detail.window.decorView, "点击查看")
        // A video opens in its own player screen, which is started with the stored file's URL.
        assertEquals(video.file!!.url(backend.base), TestApp.nextStarted(VideoPlayerActivity::class.java).getStringExtra("url"))
        val audioDetail = route(EvidenceDetailActivity::class.java, EvidenceDetailActivity.route(audio.id, null, EvidencePagerType.EVIDENCE_QZ))
        TestApp.waitUntil("audio detail") { TestApp.texts(audioDetail.window.decorView).contains("会议录音") }
        clickText(audioDetail.window.decorView, "点击查看")
        // A recording instead plays in a dialog fragment over the detail screen.
        TestApp.waitUntil("player") { audioDetail.supportFragmentManager.fragments.any { it is QuDialogFragment && it.dialog?.isShowing == true } }
    }

    @Test
    fun theScreenshotOfAWebEvidenceIsDownloadedFromItsUrlAndSaved() {
        val u = authenticatedLogin()
        // 5000 bytes of varying content, so the byte-for-byte checks below show the whole file
        // came through.
        val shot = ByteArray(5000) { (it % 251).toByte() }
        val f = evidence(u, "新闻页面", type = 1).apply {
            url = "https://example.com/news"
            file = store.keep("page.html", 2, "text/html", "<html></html>".toByteArray())
            screenshot = store.keep("page.png", 2, "image/png", shot)
        }
        val detail = route(EvidenceDetailActivity::class.java, EvidenceDetailActivity.route(f.id, null, EvidencePagerType.EVIDENCE_QZ))
        TestApp.waitUntil("detail") { TestApp.texts(detail.window.decorView).contains("点击查看") }
        clickText(detail.window.decorView, "点击查看")
        val intent = TestApp.nextStarted(WebScreenshotPreviewActivity::class.java)
        // The screenshot's URL is passed in the "thumbnai_url" extra, the key exactly as written.
        assertEquals(f.screenshot!!.url(backend.base), intent.getStringExtra("thumbnai_url"))
        val preview = TestApp.open(WebScreenshotPreviewActivity::class.java, intent)
        clickText(preview.window.decorView, "查看原图")
        // The progress bar is hidden once the full image has been downloaded.
        TestApp.waitUntil("downloaded") { preview.findViewById<View>(R.id.progress_bar).visibility == View.GONE }
        // The download is cached under the app's files dir in "web-screenshot", as the only file
        // there.
        assertArrayEquals(shot, File(preview.filesDir, "web-screenshot").listFiles()!!.single().readBytes())
        preview.findViewById<View>(R.id.iv_download).performClick()
        // The success toast's text is read from its view.
        TestApp.waitUntil("saved") { ShadowToast.getLatestToast()?.view?.let(TestApp::texts)?.contains("已保存至本地相册") == true }
        // Saving copies the same bytes to "filoink-download" on external storage, as its only
        // file.
        assertArrayEquals(shot, File(Environment.getExternalStorageDirectory(), "filoink-download").listFiles()!!.single().readBytes())
    }

    @Test
    fun anEmptyLibraryLeadsHomeAndPullingDownShowsNewEvidence() {
        val u = authenticatedLogin()
        val tab = evidenceTab()
        val list = tab.findViewById<RefreshLoadMoreView>(R.id.rlView)
        // the first page's answer (its header item) with the empty view: no load is left running
        TestApp.waitUntil("empty view") { "没有该类证据" in TestApp.texts(tab) && list.adapter.data.isNotEmpty() }
        // The link text is matched as shown, leading space and ">" included.
        clickText(tab, " 前往取证>")
        // The library tab's view is hidden when the home tab takes over.
        TestApp.waitUntil("home") { tab.visibility == View.GONE }

        clickText(tab.rootView.findViewById(R.id.mainTab), "证据库")
        TestApp.waitUntil("back on the library") { tab.visibility == View.VISIBLE }
        // Seeded after the first, empty load, so only a refresh can show it.
        evidence(u, "新证据")
        // autoRefresh() returns true when it starts a refresh, which it would not with a load
        // still running.
        assertTrue(list.autoRefresh())
        TestApp.waitUntil("refreshed") { idleFor(50); "新证据" in TestApp.texts(tab) } // the header's pull animation runs on the clock
        // The empty view goes once a record is listed.
        assertFalse("没有该类证据" in TestApp.texts(tab))
    }
}
