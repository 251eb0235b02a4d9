/*
 * Checks where a launcher start leads under Robolectric: SplashActivity goes to login when no
 * login is stored, and to MainActivity when one is, even if the account fetch fails. It also
 * checks that every route the router registers resolves to its activity class. Each test has its
 * own backend replacement and gets storage, network-state and phone-state permissions before any
 * screen opens.
 */
package cn.dralatia.filoink

import android.Manifest
import android.app.Activity
import android.content.Intent
import backend.Backend
import backend.Codes
import backend.Fail
import cn.dralatia.android.qurouter.Router
import cn.dralatia.filoink.account_module.login.LoginActivity
import cn.dralatia.filoink.main.MainActivity
import cn.dralatia.filoink.splash.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private lateinit var backend: Backend

    @Before
    fun start() {
        backend = TestApp.startBackend()
        shadowOf(TestApp.app).grantPermissions(
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_PHONE_STATE
        )
    }

    @After
    fun stop() = TestApp.stop(backend)

    /** Starts the app from its launcher and prints the screens it reaches (README's start command). */
    private fun launch(next: Class<out Activity>): Intent {
        // Splash is opened with the launcher's MAIN intent, and nextStarted requires the first
        // screen it starts to be next.
        TestApp.open(SplashActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER))
        println("[app] SplashActivity")
        return TestApp.nextStarted(next).also { println("[app] ${next.simpleName}") }
    }

    @Test
    fun theLauncherOpensLoginWhenLoggedOut() {
        launch(LoginActivity::class.java)
    }

    @Test
    fun theLauncherOpensMainWithItsFourTabsWhenALoginIsStored() {
        TestApp.user(backend)
        TestApp.login()
        val main = TestApp.open(MainActivity::class.java, launch(MainActivity::class.java))
        val tabs = TestApp.texts(main.findViewById(R.id.mainTab))
        println("[app] MainActivity tabs: $tabs")
        assertEquals(listOf("首页", "证据库", "我的案件", "个人中心"), tabs)
    }

    @Test
    fun theLauncherOpensMainWhenALoginIsStoredAndTheAccountCannotBeFetched() {
        TestApp.user(backend)
        TestApp.login()
        // The account route now always fails with BAD_REQUEST, so the stored login alone must lead
        // to main.
        backend.route("GET account") { throw Fail(Codes.BAD_REQUEST, "服务繁忙") }
        launch(MainActivity::class.java)
    }

    @Test
    fun everyRegisteredRouteOpensItsActivity() {
        val table = Router.instance.routeTable()
        // The size is pinned, so adding or removing a route means changing this count.
        assertEquals(63, table.size)
        val from = TestApp.open(cn.dralatia.filoink.blank.BlankActivity::class.java)
        for ((key, cls) in table) {
            val intent = Router.instance.build(key).getIntent(from)
            // The route key is the assertion message, naming the route whose intent was missing or
            // pointed elsewhere.
            assertEquals(key, cls.name, intent?.component?.className)
        }
    }
}
