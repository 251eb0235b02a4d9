/*
 * Tests that SpfDelight's state outlives a restart, which is simulated by calling initialize again
 * on the same application. Login and the guide flag must persist. OnLogout clears only the login
 * part and keeps the first-launch flag. A saved value that is not valid JSON must leave the store
 * logged out.
 */
package cn.dralatia.filoink.baselib

import cn.dralatia.filoink.BaseApp
import cn.dralatia.filoink.baselib.spf.SpfDelight
import cn.dralatia.filoink.baselib.spf.action.OnGuide
import cn.dralatia.filoink.baselib.spf.action.OnLogin
import cn.dralatia.filoink.baselib.spf.action.OnLogout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SpfDelightTest {

    private val app = RuntimeEnvironment.getApplication() as BaseApp

    @Test
    fun loginAndGuideSurviveRestartAndLogoutKeepsConfig() {
        SpfDelight.INSTANCE.initialize(app)
        assertFalse(SpfDelight.INSTANCE.state.login.isLogin)
        assertTrue(SpfDelight.INSTANCE.state.config.isFirstLaunch)

        SpfDelight.INSTANCE.dispatch(OnLogin("token-1"))
        SpfDelight.INSTANCE.dispatch(OnGuide)

        // a restart builds the store again from what SpfPersist saved
        SpfDelight.INSTANCE.initialize(app)
        assertEquals("token-1", SpfDelight.INSTANCE.state.login.token)
        assertFalse(SpfDelight.INSTANCE.state.config.isFirstLaunch)

        SpfDelight.INSTANCE.dispatch(OnLogout)
        SpfDelight.INSTANCE.initialize(app)
        assertFalse(SpfDelight.INSTANCE.state.login.isLogin)
        // isFirstLaunch stays false because OnLogout resets the login state only, not the config.
        assertFalse(SpfDelight.INSTANCE.state.config.isFirstLaunch)
    }

    @Test
    fun unreadableSavedStateStartsLoggedOut() {
        // Malformed JSON is written under the preference name and key used here for the saved
        // state, and commit() makes the write finish before initialize reads it back.
        app.getSharedPreferences("_app_state", 0).edit().putString("_app_state", "{broken").commit()
        SpfDelight.INSTANCE.initialize(app)
        assertFalse(SpfDelight.INSTANCE.state.login.isLogin)
    }
}
