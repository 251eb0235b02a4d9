/*
 * Drives the app's evidence-capture flows end to end under Robolectric against the in-process
 * backend, then checks what the backend's store recorded. start() boots the backend, grants the
 * capture permissions, gives the test user 100 credits with a passed real-name check, and logs in;
 * stop() tears the backend down after each test. Each test fills a form, clears a tips dialog, and
 * opens every screen the app starts itself through open(cls, started(cls)). The web, audio, photo,
 * video and screen-recording flows each end by asserting the resulting Forensic's type, place and
 * status. The web flow also checks the credits charged.
 */
package cn.dralatia.filoink

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import backend.Backend
import backend.Forensic
import backend.LawCase
import backend.Member
import backend.User
import cn.dralatia.android.qurouter.Router
import cn.dralatia.filoink.baselib.components.appbar.FLAppBar
import cn.dralatia.filoink.baselib.components.form.FLTextFormWidget
import cn.dralatia.filoink.baselib.dto.constants.EvidencePagerType
import cn.dralatia.filoink.evis_module.complete.EvisCompleteActivity
import cn.dralatia.filoink.evis_module.detail.EvidenceDetailActivity
import cn.dralatia.filoink.evis_module.audio.forensics.ForensicsAudioActivity
import cn.dralatia.filoink.evis_module.homepage.HomePageRepo
import cn.dralatia.filoink.evis_module.photo.form.PhotoFormActivity
import cn.dralatia.filoink.evis_module.photo.form.PhotoFormVM
import cn.dralatia.filoink.evis_module.photo.forensics.ForensicsPhotoActivity
import cn.dralatia.filoink.evis_module.photo.forensics.ForensicsPhotoVM
import com.airbnb.mvrx.Success
import com.airbnb.mvrx.withState
import cn.dralatia.filoink.evis_module.bizView.BottomCameraOperView
import cn.dralatia.filoink.evis_module.screen.form.ScreenRecordFormActivity
import cn.dralatia.filoink.evis_module.screen.forensics.ForensicsSrceenActivity
import cn.dralatia.filoink.evis_module.video.form.VideoRecordFormActivity
import cn.dralatia.filoink.evis_module.video.forensics.ForensicsVideoActivity
import cn.dralatia.filoink.evis_module.web.WebFormActivity
import cn.dralatia.filoink.main.MainActivity
import cn.dralatia.filoink.rtmp.RtmpPushTimer
import com.blankj.utilcode.util.MetaDataUtils
import cn.dralatia.filoink.TestApp.open
import cn.dralatia.filoink.TestApp.pause
import cn.dralatia.filoink.TestApp.started
import cn.dralatia.filoink.TestApp.tap
import cn.dralatia.filoink.TestApp.views
import cn.dralatia.filoink.TestApp.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Evidence capture, as an authenticated user with credits. */
@RunWith(RobolectricTestRunner::class)
class CaptureJobsTest {
    /**
     * Created anew for each test in start() and shut down in stop(), so no store data carries over
     * between tests.
     */
    private lateinit var backend: Backend
    private lateinit var me: User
    private lateinit var mainIntent: android.content.Intent
    /**
     * A getter rather than a stored value, because backend is lateinit and replaced per test;
     * reading it before start() throws.
     */
    private val store get() = backend.store

    @Before
    fun start() {
        // Must run first: the user and the login below are both made against this backend.
        backend = TestApp.startBackend()
        // Granted up front so the capture screens' camera, microphone, location and storage checks
        // pass without a permission prompt.
        shadowOf(TestApp.app).grantPermissions(
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
        )
        // passed the real-name check as the backend's face page leaves it
        me = TestApp.user(backend).apply { authType = 1; realName = "张三"; idNumber = "11010519491231002X"; personStatus = 1; credits = 100 }
        // The login comes after the user's fields are set. Its intent is kept so the case-tab test
        // can open MainActivity twice as a fresh start.
        mainIntent = TestApp.login()
    }

    @After
    fun stop() = TestApp.stop(backend)

    /** The text field of the form row titled [title]. */
    private fun field(root: View, title: String): EditText = views(root).filterIsInstance<FLTextFormWidget>()
        .first { w -> views(w).any { it is TextView && it !is EditText && it.text.toString() == title } }
        .let { w -> views(w).filterIsInstance<EditText>().first() }

    /**
     * The same title match as field(), but as a boolean, so it can serve as a wait condition;
     * field() itself throws NoSuchElementException until the row exists.
     */
    private fun hasField(root: View, title: String) = views(root).any { it is TextView && it !is EditText && it.text.toString() == title }

    /**
     * Turns a router key into its intent and opens the screen; the !! fails the test at once if
     * the key has no route.
     */
    private fun <T : Activity> route(key: String, cls: Class<T>): T =
        open(cls, Router.instance.build(key).getIntent(TestApp.app)!!)

    /**
     * Looks only at the most recent dialog, unlike tapInDialogs, which searches every shown
     * dialog.
     */
    private fun dialogTap(text: String) {
        // The == true turns "no dialog yet" (null) into false, so the wait keeps polling instead
        // of failing.
        waitFor("dialog with $text") { ShadowDialog.getLatestDialog()?.let { it.isShowing && text in TestApp.texts(it.window!!.decorView) } == true }
        tap(ShadowDialog.getLatestDialog().window!!.decorView, text)
    }

    /** The screen's view model, as its private delegate keeps it. */
    private inline fun <reified VM> vmOf(screen: Activity): VM =
        (screen.javaClass.getDeclaredField("vm\$delegate").apply { isAccessible = true }.get(screen) as Lazy<*>).value as VM

    /** The device knows where it is: GPS on with a last fix (the AMap replacement answers from it). */
    private fun located() {
        // Robolectric's shadow lets the test set providers and fixes directly on the location
        // manager.
        val lm = shadowOf(TestApp.app.getSystemService(android.location.LocationManager::class.java))
        lm.setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true)
        lm.setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, android.location.Location(android.location.LocationManager.GPS_PROVIDER).apply {
            // These coordinates come back in the capture tests as the Forensic's lat "30.27" and
            // lng "120.13".
            latitude = 30.27; longitude = 120.13; time = System.currentTimeMillis()
        })
    }

    /**
     * Creates a case owned by the test user, named through its "name" field, and stores it. It
     * also adds a Member row for the user's phone with status 2, so the case appears among the
     * user's cases.
     */
    private fun case(name: String): LawCase = LawCase(store.nextId(), me.id, System.currentTimeMillis()).also { c ->
        c.fields["name"] = name
        store.cases[c.id] = c
        store.members[store.nextId()] = Member(store.nextId(), c.id, me.phone, me.id, c.createTime).also { it.status = 2 }
    }

    private val base get() = MetaDataUtils.getMetaDataInApp("BASE_URL").let { if (it.endsWith("/")) it else "$it/" }

    /** Types name and address into the web form and submits it past the tips dialog. */
    private fun submitWebForm(name: String, url: String, intent: android.content.Intent = Router.instance.build(WebFormActivity.PATH).getIntent(TestApp.app)!!): WebFormActivity {
        // By default the form comes from WebFormActivity.PATH. The case-tab and retry tests pass
        // the intent the app started instead, so any extras it carries reach the form.
        val form = open(WebFormActivity::class.java, intent)
        val rows = form.findViewById<View>(R.id.recycler)
        // Form rows are built after the screen opens; field() throws until the address row exists.
        waitFor("form rows") { hasField(rows, "取证地址") }
        field(rows, "证据名称（选填）").setText(name)
        field(rows, "取证地址").setText(url)
        // The submit control lives in the app bar, not in the rows.
        val submit = form.findViewById<FLAppBar>(R.id.app_bar).getSubmitView()
        waitFor("the typed fields reach the form's state") { submit.isEnabled }
        pause()
        // The click only brings up the tips dialog; callers must tap through it before anything is
        // sent.
        submit.performClick()
        return form
    }

    @Test
    fun webEvidenceIsSnapshottedAndTheCompleteScreenOpensItsDetail() {
        // An address on the test backend's own base URL, so the server side can load the page and
        // take its snapshot.
        val page = base + "pages/face?token=none"
        submitWebForm("合同网页", page)
        // Clearing the tips dialog is what sends the evidence; before this tap the store holds no
        // forensic.
        dialogTap("知道了")
        val complete = open(EvisCompleteActivity::class.java, started(EvisCompleteActivity::class.java))
        // single() also asserts that exactly one record was created.
        val f = store.forensics.values.single()
        // Type 1 is how the store records web evidence; the failed-retry test builds its record
        // with the same type.
        assertEquals(listOf(1, "合同网页", page), listOf(f.type, f.name, f.url))
        // The screenshot is attached after the record exists, so the test waits for it rather than
        // asserting it at once.
        waitFor("snapshot") { f.screenshot != null }
        // The user starts with 100 credits, so 98 means one web capture was charged 2.
        assertEquals(98L, me.credits)
        // The complete screen's button starts EvidenceDetailActivity, which the next line opens
        // from the started intent.
        tap(complete.window.decorView, "查看证据详情")
        val detail = open(EvidenceDetailActivity::class.java, started(EvidenceDetailActivity::class.java))
        waitFor("detail") { TestApp.texts(detail.window.decorView).contains("合同网页") }
    }

    @Test
    @Config(qualifiers = "h720dp") // a phone tall enough for the card's second row
    fun aWebEvidenceTakenOnTheCaseTabGoesIntoTheCaseChosenWhichIsKept() {
        // Two cases, so the picker has a real choice to make.
        val cases = listOf(case("买卖合同纠纷"), case("租赁合同纠纷"))
        val main = open(MainActivity::class.java, mainIntent)
        val card = main.findViewById<View>(R.id.evidenceOptionCard)
        val label = card.findViewById<TextView>(R.id.tvLawCaseName)
        waitFor("card") { TestApp.texts(card).contains("案件取证") }
        tap(card, "案件取证")
        // The card's label reads "案件 " plus the name of the case currently chosen.
        waitFor("a case shown") { label.text.startsWith("案件 ") }
        val chosen = cases.first { label.text.toString() != "案件 " + it.fields["name"] } // the second one in the picker
        tap(card, "切换 >")
        waitFor("case picker") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val picker = ShadowDialog.getLatestDialog().window!!.decorView
        // Value 1 picks the picker's second entry. The test relies on that entry being the case
        // not already on the label, which is why chosen was taken as the one not shown.
        views(picker).filterIsInstance<NumberPicker>().single().value = 1
        tap(picker, "确定")
        waitFor("case chosen") { label.text.toString() == "案件 " + chosen.fields["name"] }
        tap(card, "网页取证")
        // The card, not the router, starts the web form here, so its started intent is passed on
        // with whatever case it names.
        submitWebForm("合同网页", base + "pages/face?token=none", started(WebFormActivity::class.java))
        dialogTap("知道了")
        val complete = open(EvisCompleteActivity::class.java, started(EvisCompleteActivity::class.java))
        val f = store.forensics.values.single()
        // The new forensic must be linked to the chosen case only. Mapping both cases to their
        // forensics gives [{f.id}, {}].
        assertEquals(listOf(setOf(f.id), emptySet<Long>()), listOf(chosen, cases.first { it !== chosen }).map { it.forensics })
        tap(complete.window.decorView, "返回首页")
        waitFor("home") { complete.isFinishing }
        // Going home finishes only the complete screen; the MainActivity underneath stays alive.
        assertFalse(main.isFinishing)
        // a home card opened anew keeps the case chosen, though it comes second in the list
        val again = open(MainActivity::class.java, mainIntent).findViewById<View>(R.id.evidenceOptionCard)
        waitFor("card") { TestApp.texts(again).contains("案件取证") }
        tap(again, "案件取证")
        // The label must show the chosen case again, not the first case in the list.
        waitFor("case kept") { again.findViewById<TextView>(R.id.tvLawCaseName).text.toString() == "案件 " + chosen.fields["name"] }
    }

    @Test
    fun aFailedWebEvidenceIsTakenAgainFromItsDetail() {
        val page = base + "pages/face?token=none"
        // Type 1 marks a web record, matching what a fresh web capture stores.
        val failed = Forensic(store.nextId(), me.id, 2, 1, "合同网页", store.serial("QZ"), System.currentTimeMillis())
            .apply { url = page; status = -1 } // the server could not load the page
        store.forensics[failed.id] = failed
        // Opens the detail straight from its route for the failed record, as the evidence list
        // would.
        val detail = open(EvidenceDetailActivity::class.java,
            EvidenceDetailActivity.route(failed.id, null, EvidencePagerType.EVIDENCE_QZ).getIntent(TestApp.app)!!)
        waitFor("failure note") { TestApp.texts(detail.window.decorView).contains("网页取证失败，请重新取证") }
        // Tapping the failure note starts the web form again for this record.
        tap(detail.window.decorView, "网页取证失败，请重新取证")
        val form = open(WebFormActivity::class.java, started(WebFormActivity::class.java))
        val rows = form.findViewById<View>(R.id.recycler)
        // The form arrives prefilled with the failed record's address; only the name is typed in.
        waitFor("the failed address in the form") { hasField(rows, "取证地址") && field(rows, "取证地址").text.toString() == page }
        field(rows, "证据名称（选填）").setText("合同网页")
        val submit = form.findViewById<FLAppBar>(R.id.app_bar).getSubmitView()
        waitFor("the form's state holds the address") { submit.isEnabled }
        pause()
        submit.performClick()
        dialogTap("知道了")
        started(EvisCompleteActivity::class.java)
        // The retry is a new record; the failed one stays in the store beside it.
        val retry = store.forensics.values.single { it !== failed }
        assertEquals(listOf(1, "合同网页", page), listOf(retry.type, retry.name, retry.url))
        // Status 2 here means the server has loaded the page for the retried record.
        waitFor("snapshot") { retry.status == 2 }
    }

    @Test
    fun aNameAgainstTheRuleIsRefusedBeforeAnythingIsSent() {
        // A name containing "#" breaks the naming rule, so the submit must be refused.
        submitWebForm("合同#网页", base + "pages/face?token=none")
        // Any toast counts as the refusal; its text is not checked.
        waitFor("refusal") { org.robolectric.shadows.ShadowToast.getLatestToast() != null }
        assertEquals(0, store.forensics.size)
        // nextStartedActivity is null when no screen was started, so the flow stopped at the form.
        assertEquals(null, shadowOf(TestApp.app).nextStartedActivity)
    }

    @Test
    fun anAudioRecordingEndedByItsTimeLimitIsPreviewedFromTheServerAndConfirmed() {
        me.credits = 2 // one minute of recording
        located()
        // Opened by its route key string; the activity class is named here only to type the
        // result.
        val form = route("/forensics_audio_form", cn.dralatia.filoink.evis_module.audio.form.AudioRecordFormActivity::class.java)
        val submit = form.findViewById<FLAppBar>(R.id.app_bar).getSubmitView()
        // the start waits for the remaining time the form fetches
        waitFor("tips dialog") {
            // Clicks submit on every poll until the tips dialog appears. false.also { ... }
            // performs the click and still returns false, so the wait goes on after each retry.
            ShadowDialog.getLatestDialog()?.isShowing == true || false.also { submit.performClick() }
        }
        dialogTap("我知道了")
        val rec = open(ForensicsAudioActivity::class.java, started(ForensicsAudioActivity::class.java))
        // The label ends with "附近" once the place has been resolved from the GPS fix set by
        // located().
        waitFor("location") { rec.findViewById<TextView>(R.id.tvLocationLabel).text.endsWith("附近") }
        waitFor("the time limit fetched") { rec.mRtmpTimer != null } // the start button is wired with it
        pause()
        rec.findViewById<View>(R.id.btn_start).performClick()
        // rtmpTimer is only set once the start click has begun the push, which is also when the
        // record is created.
        waitFor("push started") { rec.mRtmpTimer?.rtmpTimer != null }
        val f = store.forensics.values.single()
        // Type 3 marks audio; lat and lng are stored as the strings of located()'s coordinates.
        assertEquals(listOf(3, "30.27", "120.13"), listOf(f.type, f.lat, f.lng))
        // the push licence is refused by the stand-in; the screen's timer still runs to its end
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(51))
        // recordingTime is filled when the recording stops at its time limit.
        waitFor("stopped") { f.recordingTime != null }
        // The preview is found by the audio player view inside it, searched over all shown
        // dialogs, not just the latest one.
        waitFor("preview") { ShadowDialog.getShownDialogs().any { d -> d.isShowing && d.window!!.decorView.let { v -> views(v).any { it.id == R.id.audioPlayer } } } }
        tapInDialogs("确认取证")
        waitFor("complete") { shadowOf(TestApp.app).peekNextStartedActivity() != null }
        started(EvisCompleteActivity::class.java)
        // Confirming the preview moves the record to status 2.
        assertEquals(2, f.status)
    }

    @Test
    fun aPhotoIsUploadedWithItsPlaceConfirmedAndTheCompleteScreenOpens() {
        located()
        val form = route(PhotoFormActivity.PATH, PhotoFormActivity::class.java)
        val rows = form.findViewById<View>(R.id.recycler)
        // Waits for the name row, because field() throws until it exists.
        waitFor("form rows") { hasField(rows, "证据名称（选填）") }
        field(rows, "证据名称（选填）").setText("现场照片")
        // the form's view model takes the typed name off the main thread
        waitFor("the typed name reaches the form's state") { vmOf<PhotoFormVM>(form).name == "现场照片" }
        pause()
        // Submitting the form starts the photo capture screen, which the next line opens.
        form.findViewById<FLAppBar>(R.id.app_bar).getSubmitView().performClick()
        val shot = open(ForensicsPhotoActivity::class.java, started(ForensicsPhotoActivity::class.java))
        waitFor("location") { shot.findViewById<TextView>(R.id.tvLocationInfo).text.endsWith("附近") }
        // the camera library hands the picture it took to the screen's bridge
        val jpg = java.io.File(TestApp.app.cacheDir, "shot.jpg").apply {
            outputStream().use { android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, it) }
        }
        shot.cameraBridge.onStateChange(2, jpg)
        // withState reads the view model's current state; the wait ends once uploadEvidence holds
        // a Success.
        waitFor("upload answered") { withState(vmOf<ForensicsPhotoVM>(shot)) { it.uploadEvidence } is Success }
        val f = store.forensics.values.single()
        // Type 6 marks a photo. Status 1 is the state after upload and before the user confirms.
        assertEquals(listOf(6, "现场照片", "30.27", "120.13", 1), listOf(f.type, f.name, f.lat, f.lng, f.status))
        // Confirming moves the record from status 1 to 2, as the final assertion checks.
        tap(shot.window.decorView, "确认")
        waitFor("complete") { shadowOf(TestApp.app).peekNextStartedActivity() != null }
        started(EvisCompleteActivity::class.java)
        assertEquals(2, f.status)
    }

    /** Taps the text [text] in whichever shown dialog holds it. */
    private fun tapInDialogs(text: String) {
        // Polls every shown dialog, because the one holding the text need not be the most recent.
        waitFor("dialog with $text") { ShadowDialog.getShownDialogs().any { it.isShowing && text in TestApp.texts(it.window!!.decorView) } }
        // When several shown dialogs hold the text, the last matching entry in Robolectric's shown
        // list gets the tap.
        tap(ShadowDialog.getShownDialogs().last { it.isShowing && text in TestApp.texts(it.window!!.decorView) }.window!!.decorView, text)
    }

    @Test
    fun aVideoRecordingEndedByItsTimeLimitIsConfirmedFromItsPreview() {
        me.credits = 2 // one minute of recording
        located()
        val form = route(VideoRecordFormActivity.PATH, VideoRecordFormActivity::class.java)
        val submit = form.findViewById<FLAppBar>(R.id.app_bar).getSubmitView()
        // The same retry loop as in the audio test: submit is clicked on each poll until the
        // remaining time arrives and the tips dialog shows.
        waitFor("tips dialog") { ShadowDialog.getLatestDialog()?.isShowing == true || false.also { submit.performClick() } }
        dialogTap("我知道了")
        val rec = open(ForensicsVideoActivity::class.java, started(ForensicsVideoActivity::class.java))
        waitFor("location") { rec.findViewById<TextView>(R.id.tvLocationInfo).text.endsWith("附近") }
        // Read by reflection because this screen's mRtmpTimer cannot be reached directly, unlike
        // the audio screen's.
        val timer = ForensicsVideoActivity::class.java.getDeclaredField("mRtmpTimer").apply { isAccessible = true }
        waitFor("the time limit fetched") { timer.get(rec) != null }
        pause()
        // On this screen the record button sits in the bottom operation bar, not behind a plain
        // start view.
        rec.findViewById<BottomCameraOperView>(R.id.bottomOperBar).recordBtn.performClick()
        waitFor("push started") { (timer.get(rec) as RtmpPushTimer).rtmpTimer != null }
        val f = store.forensics.values.single()
        // Type 4 marks video.
        assertEquals(4, f.type)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(51))
        assertEquals(null, (timer.get(rec) as RtmpPushTimer).rtmpTimer) // the time limit stopped the push and its timer
        tapInDialogs("确认取证")
        waitFor("complete") { shadowOf(TestApp.app).peekNextStartedActivity() != null }
        started(EvisCompleteActivity::class.java)
        assertEquals(2, f.status)
    }

    @Test
    fun aScreenRecordingStoppedByItsButtonIsConfirmedFromItsPreview() {
        located()
        val form = route(ScreenRecordFormActivity.PATH, ScreenRecordFormActivity::class.java)
        // This form needs no fields; submitting starts the screen-recording screen at once.
        pause()
        form.findViewById<FLAppBar>(R.id.app_bar).getSubmitView().performClick()
        val rec = open(ForensicsSrceenActivity::class.java, started(ForensicsSrceenActivity::class.java))
        // The note text is empty until the remaining recording time has been fetched.
        waitFor("remaining time") { rec.findViewById<TextView>(R.id.noteTips).text.isNotEmpty() }
        pause()
        val start = rec.findViewById<View>(R.id.iv_start)
        start.performClick()
        // The start view turns selected while capturing. The record is created by then, so the
        // next line can find it.
        waitFor("capturing") { start.isSelected }
        val f = store.forensics.values.single()
        // Type 5 marks screen recording.
        assertEquals(5, f.type)
        // Five seconds of virtual time are recorded before the stop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        Thread.sleep(600) // the button drops a second tap within half a second of wall time
        // The second tap on the same view stops the recording and brings up the preview.
        start.performClick()
        tapInDialogs("确认取证")
        waitFor("complete") { shadowOf(TestApp.app).peekNextStartedActivity() != null }
        started(EvisCompleteActivity::class.java)
        assertEquals(2, f.status)
    }
}
