/*
 * Tests two quuikit pieces: the QuErrorManager parser chain and SafeCountDownTimer. An error first
 * meets the parser added for the screen, and anything it passes on reaches the built-in parsers: a
 * socket timeout becomes Network and anything else Unknown. Each error yields exactly one handler
 * call, made with the activity's source. The timer reports the remaining time on the main looper
 * and stops for good once its view leaves the window.
 */
package cn.dralatia.android.quuikit

import android.os.Looper
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import cn.dralatia.android.quuikit.countdown.SafeCountDownTimer
import cn.dralatia.android.quuikit.errormanager.ActivitySource
import cn.dralatia.android.quuikit.errormanager.QuError
import cn.dralatia.android.quuikit.errormanager.QuErrorManager
import cn.dralatia.android.quuikit.errormanager.RealChain
import cn.dralatia.android.quuikit.errormanager.Source
import cn.dralatia.android.quuikit.errormanager.parser.ErrorParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.SocketTimeoutException
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class UiKitTest {

    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    /** A screen's own parser, as the app adds one: it claims IllegalStateException only. */
    private class CodeParser(private val source: Source) : ErrorParser {
        // Either handles the error or passes the unchanged request on, never both, so one handler
        // call results either way.
        override fun intercept(chain: RealChain) {
            val request = chain.request()
            if (request.error is IllegalStateException) {
                request.handler.handle(source, QuError.Invalid(1010, "claimed"))
            } else chain.proceed(request)
        }
    }

    /**
     * The list is returned right after start(), so the test expects the whole chain to run
     * synchronously on this thread.
     */
    private fun handle(error: Throwable): List<QuError> {
        val seen = mutableListOf<QuError>()
        QuErrorManager.with(activity).exception().error(error)
            .parser(CodeParser(ActivitySource(activity)))
            .handler(object : ErrorParser.OnErrorHandler {
                override fun handle(source: Source, error: QuError) {
                    // Both the added parser and the built-in ones must report with the activity as
                    // the source's context.
                    assertEquals(activity, source.context)
                    seen += error
                }
            })
            .start()
        return seen
    }

    @Test
    fun addedParserRunsFirstAndTheRestFallThroughTheBuiltInChain() {
        val claimed = handle(IllegalStateException())
        assertEquals(1, claimed.size)
        // Code 1010 shows the added parser claimed the error ahead of the built-in chain.
        assertEquals(1010, (claimed[0] as QuError.Invalid).code)

        val network = handle(SocketTimeoutException())
        assertEquals(1, network.size)
        assertTrue(network[0] is QuError.Network)

        val other = handle(RuntimeException())
        assertEquals(1, other.size)
        assertTrue(other[0] is QuError.Unknown)
    }

    @Test
    fun countDownTicksEachIntervalToFinishAndStopsWhenItsViewLeaves() {
        val view = FrameLayout(activity).also { activity.setContentView(it) }
        val ticks = mutableListOf<Long>()
        var finished = 0
        val timer = SafeCountDownTimer.Builder(view).setInterval(1000).setTotal(3000)
            .onTick { ticks += it }.onFinish { finished++ }.build()

        timer.start()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        // Ticks carry the milliseconds left: 3000 at start, then 2000 and 1000. The final second
        // ends in onFinish rather than a 0 tick, and idling 5 s, past the 3 s total, leaves room
        // for any extra call.
        assertEquals(listOf(3000L, 2000L, 1000L), ticks)
        assertEquals(1, finished)

        ticks.clear()
        // Restarting the same timer begins again from the full 3000.
        timer.start()
        // Replacing the content view detaches the timer's view after its first tick. No further
        // ticks come and onFinish is not called again, so finished stays 1.
        activity.setContentView(FrameLayout(activity))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(listOf(3000L), ticks)
        assertEquals(1, finished)
    }
}
