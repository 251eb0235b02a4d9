package cn.dralatia.filoink

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import backend.Backend
import cn.dralatia.android.qurouter.Router
import cn.dralatia.filoink.account_module.getCode.GetCodeActivity
import cn.dralatia.filoink.account_module.login.LoginActivity
import cn.dralatia.filoink.account_module.modifyPwd.ModifyPwdActivity
import cn.dralatia.filoink.account_module.register.RegisterActivity
import cn.dralatia.filoink.account_module.setPwd.SetPwdActivity
import cn.dralatia.filoink.account_module.verifyCode.CodeVerifyActivity
import cn.dralatia.filoink.baselib.spf.SpfDelight
import cn.dralatia.filoink.blank.BlankActivity
import cn.dralatia.filoink.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Jobs of issue 9: session and account (log in, register, forced logout, tabs, passwords). */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    private lateinit var backend: Backend

    @Before
    fun start() { backend = TestApp.startBackend() }

    @After
    fun stop() = TestApp.stop(backend)

    private val isLogin get() = SpfDelight.INSTANCE.state.login.isLogin

    private fun toast(): List<String> = ShadowToast.getLatestToast()?.view?.let { TestApp.texts(it) } ?: emptyList()

    private fun click(a: Activity, id: Int) { a.findViewById<View>(id).performClick(); TestApp.waitUntil { true } }

    /** Types [code] into the code boxes, one digit a box, as a user does. */
    private fun typeCode(a: CodeVerifyActivity, code: String) {
        val boxes = a.findViewById<ViewGroup>(R.id.auth_code)
        TestApp.waitUntil("code boxes") { boxes.childCount == code.length }
        code.forEachIndexed { i, c -> (boxes.getChildAt(i) as EditText).setText(c.toString()) }
        TestApp.waitUntil { true }
    }

    /** Follows the code and password screens the app opens after an SMS code went out for [phone]. */
    private fun codeThenPassword(phone: String, pwd: String, confirm: String = pwd): SetPwdActivity {
        val verify = TestApp.open(CodeVerifyActivity::class.java, TestApp.nextStarted(CodeVerifyActivity::class.java))
        typeCode(verify, backend.store.lastSms[phone]!!)
        val set = TestApp.open(SetPwdActivity::class.java, TestApp.nextStarted(SetPwdActivity::class.java))
        TestApp.type(set.findViewById(R.id.pwd1), pwd)
        TestApp.type(set.findViewById(R.id.pwd2), confirm)
        click(set, R.id.btn_complete)
        return set
    }

    @Test
    fun aWrongPasswordShowsTheServersMessage() {
        TestApp.user(backend)
        val login = TestApp.open(LoginActivity::class.java)
        TestApp.type(login.findViewById(R.id.fli_phone), "13800000001")
        TestApp.type(login.findViewById(R.id.fli_pwd), "wrong1")
        click(login, R.id.login)
        TestApp.waitUntil("error toast") { toast().isNotEmpty() }
        assertEquals(listOf("手机号或密码错误"), toast())
        assertFalse(isLogin)
        assertEquals(null, backend.store.userByPhone("13800000001")!!.token)
    }

    @Test
    fun registerWithAnSmsCodeAndBeLoggedIn() {
        val login = TestApp.open(LoginActivity::class.java)
        click(login, R.id.register)
        val reg = TestApp.open(RegisterActivity::class.java, TestApp.nextStarted(RegisterActivity::class.java))
        TestApp.type(reg.findViewById(R.id.fli_phone), "13900000002")
        assertFalse(reg.findViewById<View>(R.id.btn_fetch_code).isEnabled)
        click(reg, R.id.btn_check)
        assertTrue(reg.findViewById<View>(R.id.btn_fetch_code).isEnabled)
        click(reg, R.id.btn_fetch_code)
        codeThenPassword("13900000002", "abc123")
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
        TestApp.login()
        TestApp.nextStarted(MainActivity::class.java)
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
        click(login, R.id.forget_pwd)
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
}
