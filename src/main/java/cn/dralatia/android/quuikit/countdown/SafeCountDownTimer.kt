package cn.dralatia.android.quuikit.countdown

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View

/**
 * Counts down total ms on the main thread, calling onTick with the time left (first at once, then
 * every interval) and onFinish at the end. It stops by itself when the view leaves the window, so
 * no tick reaches a screen that is gone.
 */
class SafeCountDownTimer private constructor(
    private val view: View,
    private val interval: Long,
    private val total: Long,
    private val onTick: ((Long) -> Unit)?,
    private val onFinish: (() -> Unit)?
) {
    private val handler = Handler(Looper.getMainLooper())
    private var endAt = 0L

    private val ticker = object : Runnable {
        override fun run() {
            val remain = endAt - SystemClock.elapsedRealtime()
            if (remain <= 0) {
                cancel()
                onFinish?.invoke()
            } else {
                onTick?.invoke(remain)
                handler.postDelayed(this, minOf(interval, remain))
            }
        }
    }

    private val detachListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {}
        override fun onViewDetachedFromWindow(v: View) {
            cancel()
        }
    }

    /**
     * Starts again from total, dropping any count in progress.
     */
    fun start() {
        cancel()
        endAt = SystemClock.elapsedRealtime() + total
        view.addOnAttachStateChangeListener(detachListener)
        ticker.run()
    }

    /**
     * Stops ticking; start() counts from total again.
     */
    fun stop() {
        handler.removeCallbacks(ticker)
    }

    /**
     * Stops ticking and lets go of the view.
     */
    fun cancel() {
        stop()
        view.removeOnAttachStateChangeListener(detachListener)
    }

    class Builder(private val view: View) {
        private var interval = 1000L
        private var total = 0L
        private var onTick: ((Long) -> Unit)? = null
        private var onFinish: (() -> Unit)? = null

        fun setInterval(interval: Long) = apply { this.interval = interval }

        fun setTotal(total: Long) = apply { this.total = total }

        fun onTick(block: (remain: Long) -> Unit) = apply { onTick = block }

        fun onFinish(block: () -> Unit) = apply { onFinish = block }

        fun build() = SafeCountDownTimer(view, interval, total, onTick, onFinish)
    }
}
