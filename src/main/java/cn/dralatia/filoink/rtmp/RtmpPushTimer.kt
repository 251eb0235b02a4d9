/*
 * Counts down a push session toward its time limit and tracks whether enough time has run for a
 * stop to be allowed. startTimer derives the countdown from maxRtmpSeconds minus 10 seconds. Each
 * tick sets canStopRtmp once more than 3 seconds have elapsed, and onFinish sets isOverTime and
 * runs onTimerFinished. stopTimer, also run on ON_DESTROY, cancels and drops the timer and allows
 * stopping.
 */
package cn.dralatia.filoink.rtmp

import android.os.CountDownTimer
import android.util.Log

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import java.util.concurrent.atomic.AtomicBoolean

class RtmpPushTimer(val maxRtmpSeconds: Long = -1, private val onTimerFinished: () -> Unit, lifecycle: Lifecycle) : LifecycleObserver {
    var isOverTime = false
    var rtmpTimer: InnerCountDownTimer? = null

    private val MIN_RTMP_TIME = 3 * 1000L
    private val canStopRtmp = AtomicBoolean(false)
    fun canStopRtmp(): Boolean {
        return canStopRtmp.get()
    }


    init {
        lifecycle.addObserver(this)
    }

    fun startTimer() {
        var totalTime = getTotalTime()
        // With the default -1 the total is -11000 ms, clamped to 0, so the CountDownTimer finishes
        // as soon as it starts.
        if (totalTime < 0) totalTime = 0
        isOverTime = false
        rtmpTimer?.cancel()
        if (rtmpTimer == null) {
            rtmpTimer = InnerCountDownTimer(totalTime, 1000L)
        }
        rtmpTimer?.start()
        canStopRtmp.set(false)
    }

    fun stopTimer() {
        rtmpTimer?.cancel()
        rtmpTimer = null
        canStopRtmp.set(true)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestory() {
        stopTimer()
    }

    private fun getTotalTime(): Long {
        return maxRtmpSeconds * 1000 - 10 * 1000
    }

    inner class InnerCountDownTimer(total: Long, interval: Long) : CountDownTimer(total, interval) {
        override fun onFinish() {
            isOverTime = true
            onTimerFinished.invoke()
        }

        override fun onTick(millisUntilFinished: Long) {
            // Elapsed time is the unclamped total minus the remaining time: with maxRtmpSeconds 60
            // the total is 50000, and at 46000 remaining 4000 ms have passed, which is over 3000,
            // so stopping is allowed.
            if (getTotalTime() - millisUntilFinished > MIN_RTMP_TIME) {
                canStopRtmp.set(true)
            } else {
                canStopRtmp.set(false)
            }
            Log.d(
                "onTick",
                "now ${(getTotalTime() - millisUntilFinished) / 1000}"
            )
        }

    }
}
