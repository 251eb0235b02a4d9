/*
 * End-to-end account scenarios under Robolectric against a test backend started before and stopped
 * after every test. Each test seeds a user through TestApp.user and drives real screens by typing,
 * tapping by text and building route intents. Robolectric only records started activities, so each
 * one is checked with TestApp.nextStarted and launched with TestApp.open. Results are checked on
 * both sides: the backend's store (users, tokens, last SMS and e-mail codes) and the app's
 * persisted SpfDelight state. Checks that depend on requests or state updates go through
 * TestApp.waitUntil.
 */
package cn.dralatia.filoink

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import cn.dralatia.android.qurouter.Router
import cn.dralatia.filoink.account_module.getCode.GetCodeActivity
import cn.dralatia.filoink.account_module.aboutUs.AboutUsActivity
import cn.dralatia.filoink.account_module.login.LoginActivity
import cn.dralatia.filoink.account_module.modifyPwd.ModifyPwdActivity
import cn.dralatia.filoink.account_module.modifyUserInfo.ModifyUserInfoActivity
import cn.dralatia.filoink.account_module.notarize.list.MyNotarizeOrderListActivity
import cn.dralatia.filoink.account_module.profile.ProfileFragment
import cn.dralatia.filoink.account_module.register.RegisterActivity
import cn.dralatia.filoink.account_module.setPwd.SetPwdActivity
import cn.dralatia.filoink.account_module.upgradeUsername.UpgradeUsernameActivity
import cn.dralatia.filoink.account_module.userCentre.UserCentreActivity
import cn.dralatia.filoink.account_module.userCentre.item.UserHeaderItem
import cn.dralatia.filoink.account_module.verifyCode.CodeVerifyActivity
import cn.dralatia.filoink.baselib.spf.SpfDelight
import cn.dralatia.filoink.blank.BlankActivity
import cn.dralatia.filoink.evis_module.evis.EvidenceListFragment2
import cn.dralatia.filoink.evis_module.notarize.NotarizeCompleteActivity
import cn.dralatia.filoink.main.MainActivity
import com.chad.library.adapter.base.BaseBinderAdapter
import cn.dralatia.filoink.media_module.imageCrop.ImageCropActivity
import cn.dralatia.filoink.TestApp.tap
import cn.dralatia.filoink.TestApp.views
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

/** Session and account (log in, register, forced logout, tabs, passwords). */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    /**
     * Set in start() for every test; its store supplies the codes the app sent and the fields the
     * app saved.
     */
    private lateinit var backend: Backend

    @Before
    fun start() { backend = TestApp.startBackend() }

    @After
    fun stop() = TestApp.stop(backend)

    /**
     * Reads the app's persisted login flag, not the backend's token table.
     */
    private val isLogin get() = SpfDelight.INSTANCE.state.login.isLogin

    /**
     * Empty when no toast was shown or it has no view; otherwise all texts found in the toast's
     * view.
     */
    private fun toast(): List<String> = ShadowToast.getLatestToast()?.view?.let { TestApp.texts(it) } ?: emptyList()

    /**
     * Every click is followed by TestApp.waitUntil { true }, as typeCode ends too, before the
     * caller checks the screen.
     */
    private fun click(a: Activity, id: Int) { a.findViewById<View>(id).performClick(); TestApp.waitUntil { true } }

    /** Logs in and opens main as the login leaves it. */
    private fun main(): ActivityController<MainActivity> {
        // TestApp.login() gives the intent main is opened with; setup() takes the activity through
        // create, start and resume.
        return Robolectric.buildActivity(MainActivity::class.java, TestApp.login()).setup()
    }

    /**
     * A fragment that is added but hidden, or has no view yet, does not count as shown.
     */
    private inline fun <reified F> MainActivity.shown(): Boolean =
        supportFragmentManager.fragments.any { it is F && it.view != null && !it.isHidden }

    /** Logs in, taps the profile tab and waits until it shows the user's phone. */
    private fun profileTab(): MainActivity {
        val main = main().get()
        tap(main.findViewById(R.id.mainTab), "个人中心")
        // The tab counts as loaded only when the profile fragment is visible and the seeded user's
        // phone is on screen.
        TestApp.waitUntil("profile") { main.shown<ProfileFragment>() && TestApp.texts(main.findViewById(android.R.id.content)).contains("13800000001") }
        return main
    }

    /**
     * BlankActivity is only the context the intent is built from; the !! fails the test if the
     * router gives no intent.
     */
    private fun <T : Activity> route(cls: Class<T>, router: cn.dralatia.android.qurouter.IRouter): T =
        TestApp.open(cls, router.getIntent(TestApp.open(BlankActivity::class.java))!!)

    /** Types [code] into the code boxes, one digit a box, as a user does. */
    private fun typeCode(a: CodeVerifyActivity, code: String) {
        val boxes = a.findViewById<ViewGroup>(R.id.auth_code)
        // Waits for one box per digit; typing earlier would reach for a child that is not there.
        TestApp.waitUntil("code boxes") { boxes.childCount == code.length }
        // Each box gets exactly one character, the way the screen receives typed digits.
        code.forEachIndexed { i, c -> (boxes.getChildAt(i) as EditText).setText(c.toString()) }
        TestApp.waitUntil { true }
    }

    /** Follows the code and password screens the app opens after an SMS code went out for [phone]. */
    private fun codeThenPassword(phone: String, pwd: String, confirm: String = pwd): SetPwdActivity {
        // The code screen must be the next activity started after the code request.
        val verify = TestApp.open(CodeVerifyActivity::class.java, TestApp.nextStarted(CodeVerifyActivity::class.java))
        // The expected code is the last SMS the backend recorded for this phone.
        typeCode(verify, backend.store.lastSms[phone]!!)
        val set = TestApp.open(SetPwdActivity::class.java, TestApp.nextStarted(SetPwdActivity::class.java))
        TestApp.type(set.findViewById(R.id.pwd1), pwd)
        TestApp.type(set.findViewById(R.id.pwd2), confirm)
        // Clicking only after the button is enabled makes sure both typed passwords are in the
        // state the click uses.
        TestApp.waitUntil("both passwords in the screen's state") { set.findViewById<View>(R.id.btn_complete).isEnabled }
        click(set, R.id.btn_complete)
        return set
    }

    @Test
    fun aWrongPasswordShowsTheServersMessage() {
        TestApp.user(backend)
        val login = TestApp.open(LoginActivity::class.java)
        TestApp.type(login.findViewById(R.id.fli_phone), "13800000001")
        TestApp.type(login.findViewById(R.id.fli_pwd), "wrong1")
        tap(login.window.decorView, "登录")
        TestApp.waitUntil("error toast") { toast().isNotEmpty() }
        assertEquals(listOf("手机号或密码错误"), toast())
        assertFalse(isLogin)
        assertEquals(null, backend.store.userByPhone("13800000001")!!.token)
    }

    @Test
    fun registerWithAnSmsCodeAndBeLoggedIn() {
        val login = TestApp.open(LoginActivity::class.java)
        tap(login.window.decorView, "注册")
        val reg = TestApp.open(RegisterActivity::class.java, TestApp.nextStarted(RegisterActivity::class.java))
        TestApp.type(reg.findViewById(R.id.fli_phone), "13900000002")
        assertFalse(reg.findViewById<View>(R.id.btn_fetch_code).isEnabled)
        click(reg, R.id.btn_check)
        assertTrue(reg.findViewById<View>(R.id.btn_fetch_code).isEnabled)
        click(reg, R.id.btn_fetch_code)
        codeThenPassword("13900000002", "abc123")
        // Registering ends on main, logged in, with the app's token equal to the one the backend
        // issued.
        TestApp.nextStarted(MainActivity::class.java)
        val u = backend.store.userByPhone("13900000002")!!
        assertEquals("abc123", u.password)
        assertTrue(isLogin)
        assertEquals(u.token, SpfDelight.INSTANCE.state.login.token)
    }

    @Test
    fun aPasswordOfOneKindIsRefusedBeforeRegistering() {
        val reg = TestApp.open(RegisterActivity::class.java)
        TestApp.type(reg.findViewById(R.id.fli_phone), "13900000002")
        click(reg, R.id.btn_check)
        click(reg, R.id.btn_fetch_code)
        codeThenPassword("13900000002", "abcdef")
        assertEquals(listOf("密码格式错误"), toast())
        assertEquals(null, backend.store.userByPhone("13900000002"))
    }

    @Test
    fun changeThePasswordThenLogInWithTheNewOne() {
        TestApp.user(backend)
        // Logs in first; changing the password must log out, open login, store the new password
        // and allow a login with it.
        TestApp.login()
        val from = TestApp.open(BlankActivity::class.java)
        val modify = TestApp.open(ModifyPwdActivity::class.java, Router.instance.build("modify_pwd").getIntent(from)!!)
        TestApp.type(modify.findViewById(R.id.pwd1), "abc123")
        TestApp.type(modify.findViewById(R.id.pwd2), "new456")
        click(modify, R.id.btn_complete)
        TestApp.nextStarted(LoginActivity::class.java)
        assertFalse(isLogin)
        assertEquals("new456", backend.store.userByPhone("13800000001")!!.password)
        TestApp.login("13800000001", "new456")
    }

    @Test
    fun resetAForgottenPasswordWithAnSmsCode() {
        TestApp.user(backend)
        val login = TestApp.open(LoginActivity::class.java)
        tap(login.window.decorView, "忘记密码")
        val get = TestApp.open(GetCodeActivity::class.java, TestApp.nextStarted(GetCodeActivity::class.java))
        TestApp.type(get.findViewById(R.id.fli_content), "13800000001")
        click(get, R.id.btn_get_code)
        codeThenPassword("13800000001", "new456")
        TestApp.nextStarted(MainActivity::class.java)
        val u = backend.store.userByPhone("13800000001")!!
        assertEquals("new456", u.password)
        assertEquals(u.token, SpfDelight.INSTANCE.state.login.token)
        assertNotNull(u.token)
    }

    @Test
    fun aSessionEndedOnTheServerLogsOutAndOpensLogin() {
        TestApp.user(backend)
        val main = main().get()
        // Clearing every token ends the session on the server only. The profile tab's next request
        // must log the app out, open login and finish main.
        backend.store.tokens.clear()
        tap(main.findViewById(R.id.mainTab), "个人中心")
        TestApp.nextStarted(LoginActivity::class.java)
        assertFalse(isLogin)
        assertTrue(main.isFinishing)
    }

    @Test
    fun mainTabsSwitchByTapAndByThePageNumExtra() {
        TestApp.user(backend)
        val ctl = main()
        val main = ctl.get()
        assertTrue(main.shown<cn.dralatia.filoink.evis_module.homepage.HomePageFragment>())
        tap(main.findViewById(R.id.mainTab), "个人中心")
        TestApp.waitUntil("profile tab") { main.shown<ProfileFragment>() }
        val done = route(NotarizeCompleteActivity::class.java, Router.instance.build("notarize_complete"))
        click(done, R.id.btn_confirm)
        val back = TestApp.nextStarted(MainActivity::class.java)
        assertEquals(1, back.extras!!.get("pageNum"))
        ctl.newIntent(back)
        TestApp.waitUntil("evidence tab") { main.shown<EvidenceListFragment2>() }
        assertFalse(main.shown<ProfileFragment>())
    }

    @Test
    fun theProfileTabShowsPhoneBadgeAndCreditAndItsRowsOpenTheirScreens() {
        // With these auth fields the profile header must show the auth tag and hide the button
        // that leads to verification.
        TestApp.user(backend).apply { credits = 120; authType = 1; personStatus = 1 }
        val main = profileTab()
        val root = main.findViewById<View>(android.R.id.content)
        TestApp.waitUntil("credit") { TestApp.texts(root).contains("我的积分：120") }
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.tvAuthTag).visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.toAuthBtn).visibility)
        // The phone and the 账号管理 row both lead to the user centre.
        tap(root, "13800000001")
        TestApp.nextStarted(UserCentreActivity::class.java)
        tap(root, "账号管理")
        TestApp.nextStarted(UserCentreActivity::class.java)
        tap(root, "我的订单")
        TestApp.nextStarted(MyNotarizeOrderListActivity::class.java)
        tap(root, "关于我们")
        TestApp.nextStarted(AboutUsActivity::class.java)
    }

    @Test
    fun accountManagementListsTheUserCentreRows() {
        TestApp.user(backend).apply { workplace = "某律师事务所" }
        TestApp.login()
        val centre = route(UserCentreActivity::class.java, UserCentreActivity.route())
        val root = centre.findViewById<View>(android.R.id.content)
        TestApp.waitUntil("rows") { TestApp.texts(root).contains("任职单位") }
        // The seven texts from the phone on: the e-mail and profession rows show no value text for
        // this user, and the password value is masked.
        assertEquals(
            listOf("13800000001", "密码", "******", "邮箱", "职业", "任职单位", "某律师事务所"),
            TestApp.texts(root).dropWhile { it != "13800000001" }.take(7)
        )
        tap(root, "密码")
        TestApp.nextStarted(ModifyPwdActivity::class.java)
        // the last rows lie below a phone's first screen; the user scrolls to them
        centre.findViewById<RecyclerView>(R.id.rcv_list).scrollToPosition(9)
        TestApp.waitUntil("last rows") { TestApp.texts(root).containsAll(listOf("实名认证", "退出登陆")) }
    }

    /** Opens the user centre as its route does and waits for its rows. */
    private fun centre(): UserCentreActivity = route(UserCentreActivity::class.java, UserCentreActivity.route()).also { c ->
        TestApp.waitUntil("rows") { TestApp.texts(c.findViewById(android.R.id.content)).contains("邮箱") }
    }

    /** Opens the user centre and taps its e-mail row, as the user does to bind or unbind an address. */
    private fun emailRow(): GetCodeActivity {
        tap(centre().findViewById(android.R.id.content), "邮箱")
        return TestApp.open(GetCodeActivity::class.java, TestApp.nextStarted(GetCodeActivity::class.java))
    }

    /** Follows the code screen the app opens after a code was e-mailed to [address] and types it. */
    private fun emailedCode(address: String) {
        val verify = TestApp.open(CodeVerifyActivity::class.java, TestApp.nextStarted(CodeVerifyActivity::class.java))
        // The expected code is the last one the backend e-mailed to this address.
        typeCode(verify, backend.store.lastEmail[address]!!)
    }

    @Test
    fun bindAnEmailWithTheEmailedCode() {
        TestApp.user(backend)
        TestApp.login()
        val get = emailRow()
        // An address without a domain ending must be refused with a format toast before any code
        // goes out.
        TestApp.type(get.findViewById(R.id.fli_content), "me@example")
        click(get, R.id.btn_get_code)
        TestApp.waitUntil("error toast") { toast().isNotEmpty() }
        assertEquals(listOf("邮箱格式不正确"), toast())
        Thread.sleep(600) // the button takes one tap each half second
        TestApp.type(get.findViewById(R.id.fli_content), "me@example.com")
        click(get, R.id.btn_get_code)
        emailedCode("me@example.com")
        // Binding completes on the code screen: the toast comes first, then the backend's e-mail,
        // then the persisted profile.
        TestApp.waitUntil("bound") { toast() == listOf("邮箱绑定成功") }
        assertEquals("me@example.com", backend.store.userByPhone("13800000001")!!.email)
        TestApp.waitUntil("profile kept") { SpfDelight.INSTANCE.state.profile.email == "me@example.com" }
    }

    @Test
    fun anEmailSavedInTheEditorRouteGoesOnToItsCodeAndLeavesTheProfession() {
        val u = TestApp.user(backend).apply { profession = "律师" }
        TestApp.login()
        val from = TestApp.open(BlankActivity::class.java)
        val m = TestApp.open(ModifyUserInfoActivity::class.java, ModifyUserInfoActivity.route2ModifyEmail(null).getIntent(from)!!)
        TestApp.type(m.findViewById(R.id.etInput), "me@example.com")
        tap(m.window.decorView, "保存")
        // Saving an e-mail does not change it directly: it starts the code screen with action
        // @bind_email. The backend's profession must stay as it was.
        assertEquals("@bind_email", TestApp.nextStarted(GetCodeActivity::class.java).getStringExtra("action"))
        assertEquals("律师", u.profession)
    }

    @Test
    fun unbindTheEmailWithTheEmailedCode() {
        TestApp.user(backend).apply { email = "me@example.com" }
        TestApp.login()
        val get = emailRow()
        // Waits for the bound address to appear, then checks it is the only text containing @.
        TestApp.waitUntil("address shown") { TestApp.texts(get.findViewById(R.id.fli_content)).any { "@" in it } }
        assertEquals(listOf("me@example.com"), TestApp.texts(get.findViewById(R.id.fli_content)).filter { "@" in it })
        click(get, R.id.btn_get_code)
        emailedCode("me@example.com")
        TestApp.waitUntil("unbound") { toast() == listOf("邮箱解绑成功") }
        // Unbinding clears the e-mail on the backend, and the persisted profile follows as null or
        // empty.
        assertEquals(null, backend.store.userByPhone("13800000001")!!.email)
        TestApp.waitUntil("profile kept") { SpfDelight.INSTANCE.state.profile.email.isNullOrEmpty() }
    }

    /** Taps the user centre's avatar once its rows show, as the user does to change it, and returns the sheet. */
    private fun avatarSheet(centre: Activity): View {
        TestApp.waitUntil("rows") { TestApp.texts(centre.findViewById(android.R.id.content)).contains("邮箱") }
        TestApp.pause() // list rows drop early taps
        centre.findViewById<View>(R.id.imAvatar).performClick()
        // The sheet counts as open once the latest dialog is showing; its decor view is returned
        // so options can be tapped by text.
        TestApp.waitUntil("sheet") { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog().window!!.decorView
    }

    @Test
    fun changeTheAvatarWithAPhotoCroppedAndUploaded() {
        val u = TestApp.user(backend)
        TestApp.login()
        // Granted beforehand; the test then expects the camera intent to start directly.
        shadowOf(TestApp.app).grantPermissions(Manifest.permission.CAMERA)
        val centre = centre()
        tap(avatarSheet(centre), "拍照")
        val camera = shadowOf(TestApp.app).nextStartedActivity
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        // The newest from_camera file in the cache dir is the one the app handed to the camera. It
        // is written with a 64×64 JPEG before the result arrives.
        val photo = TestApp.app.cacheDir.listFiles()!!.filter { it.name.startsWith("from_camera") }.maxByOrNull { it.lastModified() }!!
        ImageIO.write(BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "jpg", photo)
        // RESULT_OK with no data: the app must take the photo from the file it prepared.
        shadowOf(centre).receiveResult(camera, Activity.RESULT_OK, null)
        val cropIntent = TestApp.nextStarted(ImageCropActivity::class.java)
        val crop = TestApp.open(ImageCropActivity::class.java, cropIntent)
        TestApp.waitUntil("image") { crop.findViewById<ImageView>(R.id.crop_image_view).drawable != null }
        tap(crop.window.decorView, "确定")
        TestApp.waitUntil("cropped") { crop.isFinishing }
        // The crop screen's result is passed to the centre by hand, as Robolectric does not
        // deliver results between these two activities.
        shadowOf(centre).receiveResult(cropIntent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
        TestApp.waitUntil("uploaded") { u.head != null && SpfDelight.INSTANCE.state.profile.head != null }
        val header = UserHeaderItem.VO(SpfDelight.INSTANCE.state.profile.head!!.url!!, u.phone)
        val rows = centre.findViewById<RecyclerView>(R.id.rcv_list).adapter as BaseBinderAdapter
        // The header row's data must equal a VO built from the uploaded head's URL and the user's
        // phone.
        TestApp.waitUntil("new avatar shown") { header in rows.data }
    }

    @Test
    fun aPhotoFromAGalleryThatGivesNoFilePathIsCroppedFromItsOwnAddress() {
        TestApp.user(backend)
        TestApp.login()
        val centre = centre()
        tap(avatarSheet(centre), "从手机相册中选择")
        val gallery = shadowOf(TestApp.app).nextStartedActivity
        assertEquals(Intent.ACTION_PICK, gallery.action)
        val picked = Uri.parse("content://com.example.gallery/photos/7")
        val jpeg = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "jpg", it) }.toByteArray()
        // The content URI has no file path, so the crop screen must read the photo's bytes through
        // the content resolver.
        shadowOf(TestApp.app.contentResolver).registerInputStreamSupplier(picked) { ByteArrayInputStream(jpeg) }
        shadowOf(centre).receiveResult(gallery, Activity.RESULT_OK, Intent().setData(picked))
        val crop = TestApp.open(ImageCropActivity::class.java, TestApp.nextStarted(ImageCropActivity::class.java))
        // An intrinsic width of 64 shows the crop screen loaded the picked image.
        TestApp.waitUntil("the picked photo") { crop.findViewById<ImageView>(R.id.crop_image_view).drawable?.intrinsicWidth == 64 }
    }

    @Test
    fun theAvatarSheetOpenWhenTheScreenTurnsIsClosedAndOpensAgainOnATap() {
        TestApp.user(backend)
        TestApp.login()
        val c = Robolectric.buildActivity(UserCentreActivity::class.java, UserCentreActivity.route().getIntent(TestApp.open(BlankActivity::class.java))!!).setup()
        avatarSheet(c.get())
        c.recreate()
        // After recreate no dialog fragment may remain; a new tap must open the sheet again with
        // its options.
        TestApp.waitUntil("sheet closed") { c.get().supportFragmentManager.fragments.none { it is DialogFragment } }
        assertTrue(TestApp.texts(avatarSheet(c.get())).contains("拍照"))
    }

    @Test
    fun logOutFromTheUserCentre() {
        val u = TestApp.user(backend)
        TestApp.login()
        val centre = centre()
        centre.findViewById<RecyclerView>(R.id.rcv_list).scrollToPosition(9)
        TestApp.waitUntil("logout row") { TestApp.texts(centre.findViewById(android.R.id.content)).contains("退出登陆") }
        // Logging out must end the session on both sides: login opens, the centre finishes, and
        // the backend holds no token.
        tap(centre.findViewById(android.R.id.content), "退出登陆")
        TestApp.nextStarted(LoginActivity::class.java)
        assertFalse(isLogin)
        assertTrue(centre.isFinishing)
        assertEquals(null, u.token)
        assertTrue(backend.store.tokens.isEmpty())
    }

    /** Types [text] into the modify screen [intent] opens and saves it; blank text keeps the button off. */
    private fun modify(intent: Intent, title: String, text: String): ModifyUserInfoActivity {
        val m = TestApp.open(ModifyUserInfoActivity::class.java, intent)
        // The title check makes a route to the wrong editor fail here, before any typing.
        assertTrue(TestApp.texts(m.findViewById(android.R.id.content)).contains(title))
        TestApp.type(m.findViewById(R.id.etInput), "  ")
        assertFalse(m.findViewById<View>(R.id.nextBtn).isEnabled)
        TestApp.type(m.findViewById(R.id.etInput), text)
        tap(m.window.decorView, "保存")
        // Finishing marks the save as done, and only then is the success toast read.
        TestApp.waitUntil("saved") { m.isFinishing }
        assertEquals(listOf("修改成功"), toast())
        return m
    }

    @Test
    fun editTheWorkplaceFromItsRow() {
        val u = TestApp.user(backend)
        TestApp.login()
        u.workplace = "某公司" // changed elsewhere since the login
        val centre = centre()
        val root = centre.findViewById<View>(android.R.id.content)
        // The login kept the old workplace, so this text appears only after the centre's own
        // fetch.
        TestApp.waitUntil("the centre's own fetch answered") { TestApp.texts(root).contains("某公司") }
        tap(root, "任职单位")
        modify(TestApp.nextStarted(ModifyUserInfoActivity::class.java), "修改任职单位", "某律师事务所")
        assertEquals("某律师事务所", u.workplace)
        // The centre, still open under the editor, must update its row after the save.
        TestApp.waitUntil("shown") { TestApp.texts(root).contains("某律师事务所") }
    }

    @Test
    fun editTheProfessionThroughItsRoute() {
        val u = TestApp.user(backend)
        TestApp.login()
        val from = TestApp.open(BlankActivity::class.java)
        modify(ModifyUserInfoActivity.route2ModifyProfession("律师").getIntent(from)!!, "修改职业", "法务")
        assertEquals("法务", u.profession)
        TestApp.waitUntil("profile kept") { SpfDelight.INSTANCE.state.profile.profession == "法务" }
    }

    @Test
    fun changeTheUserNameOnTheAccountMobileRoute() {
        val u = TestApp.user(backend).apply { username = "张三" }
        TestApp.login()
        val from = TestApp.open(BlankActivity::class.java)
        val s = TestApp.open(UpgradeUsernameActivity::class.java,
            Router.instance.build("account/mobile").with("old_value", "张三").getIntent(from)!!)
        val btn = s.findViewById<View>(R.id.btn_complete)
        assertTrue(TestApp.texts(s.findViewById(R.id.fli_txt)).contains("张三"))
        TestApp.type(s.findViewById(R.id.fli_txt), "李")
        // A single character keeps the complete button disabled, while two enable it.
        assertFalse(btn.isEnabled)
        TestApp.type(s.findViewById(R.id.fli_txt), "李四")
        assertTrue(btn.isEnabled)
        tap(s.window.decorView, "完成")
        // The backend name changes first, then the screen closes with its toast, and the persisted
        // profile follows.
        TestApp.waitUntil("saved") { u.username == "李四" }
        TestApp.waitUntil("closed") { s.isFinishing }
        assertEquals(listOf("用户名修改成功"), toast())
        TestApp.waitUntil("profile kept") { SpfDelight.INSTANCE.state.profile.username == "李四" }
    }
}
