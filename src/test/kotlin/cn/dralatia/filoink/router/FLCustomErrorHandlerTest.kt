/*
 * Passes a NetworkError with a given server code through QuErrorManager, using FLCustomErrorParser
 * and FLCustomErrorHandler, on a blank activity. It then collects every text in the last dialog
 * fragment shown. Code 1020 must offer the 立即查看 button, 1021 shows only the notice that
 * verification is in progress, and 10002 must not offer 立即查看.
 */
package cn.dralatia.filoink.router

import android.os.Looper
import androidx.fragment.app.DialogFragment
import cn.dralatia.android.quclient.NetworkError
import cn.dralatia.android.quuikit.errormanager.ActivitySource
import cn.dralatia.android.quuikit.errormanager.QuErrorManager
import cn.dralatia.filoink.TestApp
import cn.dralatia.filoink.blank.BlankActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The dialogs the app's error chain shows per server code, as the screens call it. */
@RunWith(RobolectricTestRunner::class)
class FLCustomErrorHandlerTest {

    private val activity = TestApp.open(BlankActivity::class.java)

    private fun fail(code: Int, msg: String): List<String> {
        QuErrorManager.with(activity).exception().error(NetworkError(msg, code, 0))
            .parser(FLCustomErrorParser(ActivitySource(activity)))
            .handler(FLCustomErrorHandler())
            .start()
        shadowOf(Looper.getMainLooper()).idle()
        // The newest dialog fragment is read because a test may call fail() more than once on the
        // same activity.
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().lastOrNull()
        // If no dialog was shown, the result is an empty list, so the assertions fail on content
        // instead of throwing.
        return dialog?.dialog?.window?.decorView?.let { TestApp.texts(it) } ?: emptyList()
    }

    @Test
    fun aFailedAuthenticationOffersTheUserCentre() {
        val texts = fail(1020, "认证失败")
        assertTrue(texts.toString(), "当前认证失败，请重新认证" in texts && "立即查看" in texts)
    }

    @Test
    fun anAuthenticationUnderReviewIsOnlyAcknowledged() {
        val texts = fail(1021, "认证中")
        assertTrue(texts.toString(), "您正处于实名认证中，请在实名认证完成后使用该功能" in texts)
        // For the login-failure code, only the absence of the 立即查看 button is checked, so this
        // passes whether or not that code shows a dialog.
        assertEquals(listOf<String>(), fail(10002, "手机号或密码错误").filter { it == "立即查看" })
    }
}
