/*
 * Counts down a streaming time limit and tracks whether enough time has passed to allow stopping.
 * startTimer clears isOverTime and starts an InnerCountDownTimer. Each one-second tick allows
 * stopping once more than three seconds have elapsed, and onFinish sets isOverTime and fires the
 * callback. stopTimer, also run on ON_DESTROY, cancels and discards the timer and allows stopping.
 */
package cn.dralatia.filoink.evis_module.audio

import android.os.CountDownTimer
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import java.util.concurrent.atomic.AtomicBoolean

class RtmpTimer(
    val maxRtmpSeconds: Long = -1L,
    private val onTimerFinished: () -> Unit,
    var isOverTime: Boolean = false,
    lifecycle: Lifecycle,
) : LifecycleObserver {

    private val MIN_RTMP_TIME = 3000L;
    var rtmpTimer: InnerCountDownTimer? = null
    private val canStopRtmp = AtomicBoolean(false)

    init {
        lifecycle.addObserver(this)
    }

    private fun getTotalTime(): Long {
        // The timer ends ten seconds before the limit. A maxRtmpSeconds of 60 gives 50000 ms, and
        // the default -1 gives -11000, which startTimer clamps to 0.
        return maxRtmpSeconds * 1000 - 10000
    }

    fun canStopRtmp(): Boolean {
        return canStopRtmp.get();
    }

    fun startTimer() {
        val total = getTotalTime().let { if (it < 0) 0L else it }
        isOverTime = false
        rtmpTimer?.cancel()
        // An existing timer is reused, so its duration stays the one computed when it was first
        // created.
        if (rtmpTimer == null) {
            rtmpTimer = InnerCountDownTimer(total, 1000)
        }
        rtmpTimer?.start()
        canStopRtmp.set(false)
    }

    fun stopTimer() {
        rtmpTimer?.cancel()
        rtmpTimer = null;
        canStopRtmp.set(true)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestory() {
        stopTimer()
    }

    inner class InnerCountDownTimer(
        total: Long,
        period: Long,
    ) : CountDownTimer(total, period) {
        override fun onTick(millisUntilFinished: Long) {
            if (getTotalTime() - millisUntilFinished > MIN_RTMP_TIME) {
                canStopRtmp.set(true)
            } else {
                canStopRtmp.set(false)
            }
            Log.d("onTick", "now ${(getTotalTime() - millisUntilFinished) / 1000}")
        }

        override fun onFinish() {
            isOverTime = true
            onTimerFinished.invoke()
        }
    }
}
