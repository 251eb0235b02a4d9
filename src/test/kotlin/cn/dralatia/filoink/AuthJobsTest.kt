/*
 * Robolectric tests that drive the identity-authentication screens against a test backend which
 * start() creates before every test and stop() shuts down after it. start() also grants
 * permissions, creates the user record `me` and logs in. Tests open screens through the router or
 * from intents the previous screen started, wait for text to appear, tap labels, and then check
 * which activity was started next and what `me` now holds. Company tests first write `me`
 * directly, usually through companyOf, to place the company at a given review stage. The personal
 * tests share submitPersonForm and faceCheck, which must run in that order.
 */
package cn.dralatia.filoink

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import backend.Backend
import backend.User
import cn.dralatia.android.qurouter.IRouter
import cn.dralatia.android.qurouter.Router
import cn.dralatia.filoink.account_module.auth.authResult.orgAuthFail.OrgAuthFailActivity
import cn.dralatia.filoink.account_module.auth.bankNamePicker.BankPickerActivity
import cn.dralatia.filoink.account_module.auth.company.submit.SubmitCompanyInfoActivity
import cn.dralatia.filoink.account_module.auth.company.verify.OrgVerifyAmountActivity
import cn.dralatia.filoink.account_module.auth.complete.AuthCompleteActivity
import cn.dralatia.filoink.account_module.auth.selectLocation.LegalNationalityActivity
import cn.dralatia.filoink.account_module.auth.personal.SubmitPersonalInfoActivity
import cn.dralatia.filoink.account_module.auth.startAuth.StartAuthActivity
import cn.dralatia.filoink.baselib.components.appbar.FLAppBar
import com.google.gson.JsonObject
import cn.dralatia.filoink.account_module.auth.authResult.AuthResultActivity
import cn.dralatia.filoink.account_module.auth.faceDetect.FaceAuthResultActivity
import cn.dralatia.filoink.account_module.auth.faceDetect.FaceDetectActivity
import cn.dralatia.filoink.account_module.auth.person2.UserAuthActivity
import cn.dralatia.filoink.blank.BlankActivity
import cn.dralatia.filoink.main.MainActivity
import androidx.test.platform.app.InstrumentationRegistry
import cn.dralatia.filoink.TestApp.open
import cn.dralatia.filoink.TestApp.pause
import cn.dralatia.filoink.TestApp.started
import cn.dralatia.filoink.TestApp.tap
import cn.dralatia.filoink.TestApp.views
import cn.dralatia.filoink.TestApp.waitFor
import org.junit.After
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.URL
import java.time.Duration
import java.util.concurrent.TimeUnit

/** Identity authentication. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp") // the phone the screens are drawn for: each form's rows laid out at once
class AuthJobsTest {
    /**
     * Created anew for each test in start() and passed to TestApp.stop in stop().
     */
    private lateinit var backend: Backend
    /**
     * The tests read this user record after a flow to check what the screens sent, and several set
     * its fields beforehand to choose which stage a screen opens at.
     */
    private lateinit var me: User
    /**
     * Only the capture-dialog test uses it, to open MainActivity as the logged-in user.
     */
    private lateinit var mainIntent: android.content.Intent

    @Before
    fun start() {
        // The backend comes first because user() is handed it.
        backend = TestApp.startBackend()
        // Granted up front so screens that check storage, network, phone-state or camera
        // permission find them already granted.
        shadowOf(TestApp.app).grantPermissions(
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA
        )
        me = TestApp.user(backend)
        mainIntent = TestApp.login()
    }

    @After
    fun stop() = TestApp.stop(backend)

    /**
     * The router needs a running activity to build its intent, so a BlankActivity is opened for
     * that, and the intent it returns is then opened as the target screen.
     */
    private fun <T : Activity> route(cls: Class<T>, router: IRouter): T =
        open(cls, router.getIntent(open(BlankActivity::class.java))!!)

    /** Fills the personal form (name, ID number, profession from its popup) and submits it. */
    private fun submitPersonForm(name: String, idNumber: String): UserAuthActivity {
        val form = route(UserAuthActivity::class.java, UserAuthActivity.route())
        val root = form.window.decorView
        waitFor("form") { views(root).any { it.id == R.id.btnSubmit } }
        // Only visible fields count, and the first two in view order are taken as name and ID
        // number, so a layout that reorders them would swap the values.
        val fields = views(root).filterIsInstance<EditText>().filter { it.isShown }
        fields[0].setText(name)
        fields[1].setText(idNumber)
        pause()
        // The profession is chosen from a popup, so its entry must appear before it can be tapped.
        views(root).first { it.id == R.id.selectBtn }.performClick()
        waitFor("profession popup") { TestApp.texts(root).contains("律师") }
        tap(root, "律师")
        pause()
        // Returns without waiting; callers check the outcome themselves: a started face check, or
        // a toast.
        tap(root, "提交")
        return form
    }

    /** Opens the face check the form started; the page's link records [pass], as the user following it does. */
    private fun faceCheck(pass: Boolean) {
        // Takes the intent the submitted form started, which carries the URL of the face-check
        // page.
        val intent = started(FaceDetectActivity::class.java)
        val controller = Robolectric.buildActivity(FaceDetectActivity::class.java, intent).setup()
        val url = intent.getStringExtra(FaceDetectActivity.ARG_AUTH_URL)!!
        // The web view must have loaded exactly the URL it was given.
        assertEquals(url, shadowOf(controller.get().findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        // The flag is appended with "&", so this relies on the URL already having a query string.
        // Fetching it calls the backend directly instead of clicking inside the page.
        URL(url + "&pass=" + (if (pass) 1 else 0)).readText()
        try {
            // peek leaves the started intent queued, so the test's later started(...) call can
            // still take it.
            waitFor("face result") { shadowOf(TestApp.app).peekNextStartedActivity() != null }
        } finally {
            // The face screen is torn down even when the wait times out.
            controller.pause().stop().destroy()
        }
    }

    @Test
    fun personalAuthWithAPassedFaceCheckShowsTheResult() {
        // This number ends in X, the standard check character for its first 17 digits: the
        // weighted sum is 167, 167 mod 11 = 2, and 2 maps to X.
        submitPersonForm("张三", "11010519491231002X")
        faceCheck(pass = true)
        val result = open(AuthResultActivity::class.java, started(AuthResultActivity::class.java))
        waitFor("result") { TestApp.texts(result.window.decorView).contains("张三") }
        assertTrue(TestApp.texts(result.window.decorView).contains("11010519491231002X"))
        // The lawyer entry from the popup is stored as profession type 1.
        assertEquals(1, me.personStatus)
        assertEquals(1, me.professionType)
        assertEquals("律师", me.profession)
    }

    @Test
    fun thePersonalFormIsShownAgainWhenTheScreenIsRecreatedOnTurning() {
        val c = Robolectric.buildActivity(UserAuthActivity::class.java, UserAuthActivity.route().getIntent(open(BlankActivity::class.java))!!).setup()
        waitFor("form") { views(c.get().window.decorView).any { it.id == R.id.btnSubmit } }
        // Recreating the screen as a rotation does must bring the form back.
        c.recreate()
        waitFor("form again") { views(c.get().window.decorView).any { it.id == R.id.btnSubmit } }
    }

    @Test
    fun aFailedFaceCheckOpensTheFailureScreenWhoseRetryReturnsToTheForm() {
        val form = submitPersonForm("张三", "11010519491231002X")
        faceCheck(pass = false)
        val fail = open(FaceAuthResultActivity::class.java, started(FaceAuthResultActivity::class.java))
        // A failed face check stores -1 as the person status.
        assertEquals(-1, me.personStatus)
        assertTrue(form.isFinishing)
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(form) // as the system does with a finished screen
        // The retry button must open a new form and close the failure screen.
        tap(fail.window.decorView, "重新认证")
        started(UserAuthActivity::class.java)
        assertTrue(fail.isFinishing)
    }

    @Test
    fun aWrongIdNumberIsRefusedAndNoFaceCheckOpens() {
        // Same digits as the valid number except the last, which is 1 where the check character
        // should be X.
        val form = submitPersonForm("张三", "110105194912310021")
        waitFor("refusal") { ShadowToast.getLatestToast() != null }
        // The toast text is logged from its custom view if it has one, otherwise from its plain
        // text.
        println("[app] refusal: " + (ShadowToast.getLatestToast().view?.let { TestApp.texts(it) } ?: ShadowToast.getTextOfLatestToast()))
        // Still null: the refusal left the status unset.
        assertNull(me.personStatus)
        // nextStartedActivity takes the intent off the queue; null here means the form started
        // nothing.
        assertNull(shadowOf(TestApp.app).nextStartedActivity)
        assertTrue(!form.isFinishing)
    }

    @Test
    fun anUnauthenticatedUserTappingACaptureIsShownTheAuthDialog() {
        val main = open(MainActivity::class.java, mainIntent)
        val card = main.findViewById<View>(R.id.eviRecycler)
        waitFor("card") { TestApp.texts(card).contains("拍照取证") }
        tap(card, "拍照取证")
        waitFor("auth dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        assertTrue(TestApp.texts(dialog).toString(), TestApp.texts(dialog).contains("前往认证"))
        // Before the button is tapped, nothing has been started: the dialog is the only response
        // to the capture card.
        assertNull(shadowOf(TestApp.app).nextStartedActivity)
        tap(dialog, "前往认证")
        started(UserAuthActivity::class.java)
    }

    @Test
    fun theLegacyFlowForACompanyTakesTheAgentThroughTheFaceCheckToTheCompanyForm() {
        val start = route(StartAuthActivity::class.java, Router.instance.build("account/auth"))
        waitFor("auth types") { views(start.window.decorView).any { it.id == R.id.card_company } }
        pause()
        // The button is looked up inside the company card, since each card has its own authBtn.
        views(start.window.decorView).first { it.id == R.id.card_company }.findViewById<View>(R.id.authBtn).performClick()
        val form = open(SubmitPersonalInfoActivity::class.java, started(SubmitPersonalInfoActivity::class.java))
        TestApp.type(form.findViewById(R.id.name), "李四")
        TestApp.type(form.findViewById(R.id.idcard_num), "11010519491231002X")
        form.findViewById<FLAppBar>(R.id.app_bar).getSubmitView().performClick()
        faceCheck(pass = true)
        started(SubmitCompanyInfoActivity::class.java)
        // The legacy company path sets authType 2 and orgStatus 1 once the agent's face check
        // passes.
        assertEquals(listOf(2, 1, "李四"), listOf(me.authType, me.orgStatus, me.realName))
    }

    @Test
    fun theCompanyAmountCheckRefusesAWrongAmountAndPassesTheRightOne() {
        // the agent passed the face check and the company's account got 0.37 yuan
        me.apply {
            authType = 2; realName = "李四"; idNumber = "11010519491231002X"; personStatus = 1; orgStatus = 2
            org = JsonObject().apply { addProperty("orgName", "杭州某某科技有限公司"); addProperty("cardNo", "6214830000000001") }
            amountCents = 37; transfersLeft = 2
        }
        val verify = route(OrgVerifyAmountActivity::class.java, Router.instance.build(OrgVerifyAmountActivity.PATH))
        val root = verify.window.decorView
        waitFor("transfers left") { TestApp.texts(root).contains("2次") }
        val submit = verify.findViewById<FLAppBar>(R.id.app_bar).getSubmitView()
        // The amount goes into the amount input layout; 12 does not match the 37 stored above.
        TestApp.type(verify.findViewById(R.id.inputAmountLayout), "12")
        submit.performClick()
        waitFor("refusal") { ShadowToast.getLatestToast() != null }
        // The refusal toast uses a custom view, so its text is read from the view's text views.
        assertEquals(listOf("金额不正确，还可尝试2次"), TestApp.texts(ShadowToast.getLatestToast().view))
        Thread.sleep(2100) // the button takes one tap in two seconds
        TestApp.type(verify.findViewById(R.id.inputAmountLayout), "37")
        submit.performClick()
        val result = open(AuthResultActivity::class.java, started(AuthResultActivity::class.java))
        waitFor("company result") { TestApp.texts(result.window.decorView).contains("杭州某某科技有限公司") }
        // A matching amount moves the company from status 2 to 3.
        assertEquals(3, me.orgStatus)
    }

    /** A company that passed the agent's face check and whose form went in, as the backend keeps it. */
    private fun companyOf(orgStatus: Int) = me.apply {
        // The parameter shadows the property, so `this.` is needed to assign the record's field.
        authType = 2; realName = "李四"; idNumber = "11010519491231002X"; personStatus = 1; this.orgStatus = orgStatus; transfersLeft = 2
        org = JsonObject().apply {
            for ((k, v) in listOf("orgName" to "杭州某某科技有限公司", "orgNumber" to "91330100MA27XXXX1X", "bankName" to "招商银行", "bankProvince" to "浙江省",
                "bankCity" to "杭州市", "subbranchName" to "招商银行股份有限公司杭州分行营业部", "cardNo" to "6214830000000001", "orgLegalName" to "王五")) addProperty(k, v)
            // Nationality 1 is the first row of the area list, mainland China, as the
            // nationality-list test shows.
            addProperty("cnapsCode", 308331012005L); addProperty("orgLegalNationality", 1)
        }
    }

    @Test
    fun aFailedCompanyCheckReturnsToThePrefilledFormWhichIsSentAgain() {
        // Status -1 with a reason is what the failure screen shows.
        companyOf(-1).orgFailReason = "打款金额校验失败次数过多"
        val fail = route(OrgAuthFailActivity::class.java, Router.instance.build(OrgAuthFailActivity.PATH))
        waitFor("reason") { TestApp.texts(fail.window.decorView).any { "打款金额校验失败次数过多" in it } }
        tap(fail.window.decorView, "返回上一步")
        val form = open(SubmitCompanyInfoActivity::class.java, started(SubmitCompanyInfoActivity::class.java))
        val root = form.window.decorView
        // The stored nationality code 1 is shown as its label, which proves the form was filled
        // from the record.
        waitFor("prefilled") { TestApp.texts(root).containsAll(listOf("杭州某某科技有限公司", "6214830000000001", "中国大陆")) }
        tap(root, "中国大陆")
        waitFor("nationality popup") { TestApp.texts(root).contains("中国台湾") }
        tap(root, "中国香港/澳门")
        // The Taiwan row disappearing shows that the popup closed after the choice.
        waitFor("nationality chosen") { TestApp.texts(root).contains("中国香港/澳门") && !TestApp.texts(root).contains("中国台湾") }
        pause()
        form.findViewById<FLAppBar>(R.id.app_bar).getSubmitView().performClick()
        started(OrgVerifyAmountActivity::class.java)
        assertEquals(2, me.orgStatus)
        // Hong Kong/Macau is the second area row, so it is sent as code 2.
        assertEquals(2, me.org!!["orgLegalNationality"].asInt)
    }

    @Test
    fun theBankPickerListsTheBranchesMatchingTheSearchAndTheChosenOneIsSent() {
        companyOf(1)
        val form = route(SubmitCompanyInfoActivity::class.java,
            Router.instance.build(SubmitCompanyInfoActivity.PATH).with(SubmitCompanyInfoActivity.ARG_NEED_ORG_INFO, true))
        val root = form.window.decorView
        waitFor("prefilled") { TestApp.texts(root).contains("招商银行股份有限公司杭州分行营业部") }
        tap(root, "招商银行股份有限公司杭州分行营业部")
        // The picker's intent is kept so its result can be delivered back to the form.
        val pick = started(BankPickerActivity::class.java)
        val picker = open(BankPickerActivity::class.java, pick)
        val list = picker.findViewById<View>(R.id.recycler)
        TestApp.type(picker.findViewById(R.id.search), "杭州")
        waitFor("branches") { TestApp.texts(list).isNotEmpty() }
        // Exactly three branches match the search, in this order.
        assertEquals(listOf("中国工商银行股份有限公司杭州西湖支行", "中国建设银行股份有限公司杭州西湖支行", "招商银行股份有限公司杭州分行营业部"), TestApp.texts(list))
        tap(list, "中国建设银行股份有限公司杭州西湖支行")
        assertTrue(picker.isFinishing)
        // Robolectric does not pass a finished activity's result to the one that started it, so
        // the picker's result code and intent are delivered to the form by hand.
        shadowOf(form).receiveResult(pick, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        waitFor("bank chosen") { TestApp.texts(root).contains("中国建设银行股份有限公司杭州西湖支行") }
        pause()
        form.findViewById<FLAppBar>(R.id.app_bar).getSubmitView().performClick()
        started(OrgVerifyAmountActivity::class.java)
        // asString also reads numbers, so the cnaps code, stored as a number by companyOf,
        // compares as text.
        assertEquals(listOf("中国建设银行", "杭州市", "中国建设银行股份有限公司杭州西湖支行", "105331000069"),
            listOf("bankName", "bankCity", "subbranchName", "cnapsCode").map { me.org!![it].asString })
    }

    @Test
    fun aNewAmountIsAskedForAfterTheCountdownUntilNoTransferIsLeft() {
        companyOf(2).amountCents = 37
        me.transfersLeft = 1
        val clock = TestScheduler() // the countdown's seconds
        // Every computation-scheduler lookup now returns the test clock, so the countdown moves
        // only when the test advances it.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        try {
            val verify = route(OrgVerifyAmountActivity::class.java, Router.instance.build(OrgVerifyAmountActivity.PATH))
            val root = verify.window.decorView
            waitFor("transfers left") { TestApp.texts(root).contains("1次") }
            val resend = verify.findViewById<View>(R.id.resetAmountBtn)
            // the countdown subscribes to the clock off the main thread; its first second shows once it has
            fun countdownStarted() = waitFor("countdown from 60s") { clock.triggerActions(); TestApp.texts(root).any { it.startsWith("60s") } }
            // While the countdown runs, the resend button stays hidden.
            countdownStarted()
            assertFalse(resend.isShown)
            // Advancing a full 60 seconds ends the countdown.
            clock.advanceTimeBy(60, TimeUnit.SECONDS)
            waitFor("resend offered") { resend.isShown }
            tap(root, "重新申请打款")
            waitFor("sent again") { TestApp.texts(root).contains("0次") }
            // A resend uses up one transfer (1 to 0) and leaves the company at status 2.
            assertEquals(listOf(0, 2), listOf(me.transfersLeft, me.orgStatus))
            countdownStarted()
            assertFalse(resend.isShown)
            clock.advanceTimeBy(60, TimeUnit.SECONDS)
            waitFor("resend offered") { resend.isShown }
            // With no transfers left, a further resend is refused by toast and the count stays at
            // 0.
            tap(root, "重新申请打款")
            waitFor("refusal") { ShadowToast.getLatestToast() != null }
            assertEquals(listOf("打款次数已用完"), TestApp.texts(ShadowToast.getLatestToast().view))
            assertEquals(0, me.transfersLeft)
        } finally {
            // The default scheduler is restored even if the test fails, so later tests get real
            // time again.
            RxJavaPlugins.setComputationSchedulerHandler(null)
        }
    }

    @Test
    fun theLegacyNationalityListMarksTheCurrentOneAndReturnsTheOneChosen() {
        val list = route(LegalNationalityActivity::class.java,
            Router.instance.build(LegalNationalityActivity.PATH).with(LegalNationalityActivity.ARG_SEL_AREA_CODE, 1))
        val rows = list.findViewById<View>(R.id.rv_location)
        // Waits until all four area rows are bound before reading them.
        waitFor("areas") { TestApp.texts(rows).size == 4 }
        assertEquals(listOf("中国大陆", "中国香港/澳门", "中国台湾", "其他"), TestApp.texts(rows))
        // Code 1 marks only the first row; the select icon is hidden on the other three.
        assertEquals(listOf(true, false, false, false), views(rows).filter { it.id == R.id.imSelect }.map { it.isShown })
        tap(rows, "中国台湾")
        assertTrue(list.isFinishing)
        // The third row returns code 3; the default of -1 shows whether the result extra was set
        // at all.
        assertEquals(3, shadowOf(list).resultIntent.getIntExtra(LegalNationalityActivity.AR_SEL_AREA_CODE, -1))
    }

    @Test
    fun theLegacyCompleteScreenTellsOfTheReviewAndClosesOnItsButton() {
        val done = route(AuthCompleteActivity::class.java, Router.instance.build("account/authComplete"))
        val root = done.window.decorView
        // Both the success line and the review-time notice must be on screen.
        assertTrue(TestApp.texts(root).containsAll(listOf("认证信息提交成功", "审核时间大致需要3个工作日，请耐心等待")))
        tap(root, "我知道了")
        // The button closes the screen and does not start another one.
        assertTrue(done.isFinishing)
    }
}
