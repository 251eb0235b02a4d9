/*
 * Checks the handle() extension on Single and Observable streams of FLResult under Robolectric:
 * code 0 gives the payload, and any other code fails the stream with a NetworkError that keeps the
 * server's code and message. setUp starts every test logged in with token-1 and registers
 * LoginActivity under the route "login". That lets the expired-code test see the session cleared
 * and that screen started. The stored token and the started activity are read only after the main
 * looper is idled, so work queued there has already run.
 */
package cn.dralatia.filoink.baselib

import android.app.Activity
import android.os.Looper
import cn.dralatia.android.quclient.NetworkError
import cn.dralatia.android.qurouter.Router
import cn.dralatia.filoink.BaseApp
import cn.dralatia.filoink.baselib.dto.FLResult
import cn.dralatia.filoink.baselib.http.handle
import cn.dralatia.filoink.baselib.spf.SpfDelight
import cn.dralatia.filoink.baselib.spf.action.OnLogin
import io.reactivex.Observable
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FLResponseHandlerTest {

    private val app = RuntimeEnvironment.getApplication() as BaseApp

    class LoginActivity : Activity()

    @Before
    fun setUp() {
        SpfDelight.INSTANCE.initialize(app)
        SpfDelight.INSTANCE.dispatch(OnLogin("token-1"))
        Router.instance.registerRoute("login", LoginActivity::class.java)
    }

    @Test
    fun codeZeroEmitsDataAndNullDataStillEmits() {
        Single.just(FLResult(0, "ok", "data")).handle().test().assertValue("data")
        // A null payload with code 0 still gives exactly one value and completes; it does not fail
        // the stream.
        val noData = Observable.just(FLResult<String?>(0, "ok", null)).handle().test()
        noData.assertValueCount(1).assertComplete()
    }

    @Test
    fun otherCodeFailsAsNetworkErrorAndKeepsSession() {
        val error = Single.just(FLResult(500, "server busy", "")).handle().test()
            .errors().single() as NetworkError
        assertEquals(500, error.code)
        assertEquals("server busy", error.msg)
        // Without idling, a session change queued on the main thread would not have run yet, and
        // the token check below could pass even if the session were wrongly cleared.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("token-1", SpfDelight.INSTANCE.state.login.token)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun expiredTokenLogsOutAndOpensLogin() {
        // 9010 is the code for which handle() both fails the stream and ends the session.
        val error = Observable.just(FLResult(9010, "expired", "")).handle().test()
            .errors().single() as NetworkError
        assertEquals(9010, error.code)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("", SpfDelight.INSTANCE.state.login.token)
        // The started activity is resolved through the route registered in setUp, so its component
        // must be LoginActivity.
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }
}
