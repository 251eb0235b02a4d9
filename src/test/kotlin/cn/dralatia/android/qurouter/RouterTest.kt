/*
 * Exercises the shared qurouter Router singleton against a Robolectric FragmentActivity. A
 * registered path builds an intent for its activity with the given extras. A route's own
 * interceptors run before global ones and may change the request they pass on. An interceptor that
 * returns without proceeding stops navigation, and only the exact registered path string matches.
 */
package cn.dralatia.android.qurouter

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RouterTest {

    class TargetActivity : Activity()

    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    init {
        // one path per test: a route interceptor stays on its path until the next build
        for (path in listOf("test/target", "test/chain", "test/blocked")) {
            // Runs for every test, as JUnit makes a new instance per test method.
            Router.getInstance().registerRoute(path, TargetActivity::class.java)
        }
    }

    @Test
    fun goStartsTheActivityRegisteredUnderTheExactPath() {
        // with("id", 7) must arrive as an int extra on the started intent.
        Router.getInstance().build("test/target").with("id", 7).go(activity)

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(TargetActivity::class.java.name, started.component?.className)
        assertEquals(7, started.getIntExtra("id", 0))
    }

    @Test
    fun routeInterceptorsRunBeforeGlobalOnesAndMayChangeTheRequest() {
        val order = mutableListOf<String>()
        // Reads the "from" extra, so it shows whether the route interceptor's change reached the
        // global stage.
        Router.instance.addGlobalInterceptor(object : RouteInterceptor {
            override fun intercept(chain: RouteInterceptor.Chain): RouteResponse {
                order += "global:" + chain.request().extras.getString("from")
                return chain.proceed(chain.request())
            }
        })
        val intent = Router.instance.build("test/chain").addInterceptor(object : RouteInterceptor {
            override fun intercept(chain: RouteInterceptor.Chain): RouteResponse {
                order += "route"
                // Proceeds with the request plus from=route. The expected order [route,
                // global:route] and the intent's extra show that the changed request is the one
                // passed on.
                return chain.proceed(chain.request().addExtras("from", "route"))
            }
        }).getIntent(activity)

        assertEquals(listOf("route", "global:route"), order)
        assertEquals("route", intent?.getStringExtra("from"))
    }

    @Test
    fun anInterceptorThatDoesNotProceedStopsTheRoute() {
        Router.instance.build("test/blocked").addInterceptor(object : RouteInterceptor {
            // Ends the chain with an empty response and never calls proceed, so nothing is
            // started.
            override fun intercept(chain: RouteInterceptor.Chain) = RouteResponse(null)
        }).go(activity)

        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun onlyTheWholePathAsRegisteredMatches() {
        // the app's DevelopingInterceptor answers a key with no registered screen with nothing
        for (path in listOf("/test/target", "test/target/", "test/target?id=7")) {
            // A leading slash, a trailing slash or a query string each make a different key, so
            // each getIntent must give null.
            assertNull("$path matched", Router.instance.build(path).getIntent(activity))
        }
    }
}
