/*
 * Text view that shows elapsed time, counting up each second through a CountDownTimer that runs
 * for 30 days. startTimer replaces any running timer and stopTimer cancels and drops it. Once
 * bindLifeCycle is called, the ON_DESTROY event cancels the timer.
 */
package cn.dralatia.filoink.widget.timerview

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.util.Log

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class TimerTextView : AppCompatTextView, LifecycleObserver {


    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )


    /**
     * An inner class, so ticks can set the enclosing view's text.
     */
    private inner class Timer(val total: Long, val interval: Long) : CountDownTimer(
        total,
        interval
    ) {

        override fun onTick(millisUntilFinished: Long) {
            Log.d("timerCount", "current " + (total - millisUntilFinished))
            // Elapsed time is total minus remaining, truncated to whole seconds. For example,
            // 65,400 ms elapsed passes 65.
            text = TimeFormat.Long2HHMMSS((total - millisUntilFinished) / 1000)
        }

        override fun onFinish() {

        }

    }

    private var timer: Timer? = null

    /**
     * destroy runs on ON_DESTROY only after this registers the view as an observer.
     */
    fun bindLifeCycle(lifecycle: Lifecycle) {
        lifecycle.addObserver(this)
    }

    private var isLooping = false

    fun startTimer() {
        isLooping = true
        // Cancels the previous timer first so two timers never write the text at once.
        timer?.cancel()

        // 30 days in milliseconds
        val total = 30L * 24 * 60 * 60 * 1000

        timer = Timer(total, 1000L)
        timer?.start()
    }

    fun stopTimer() {
        isLooping = false
        timer?.cancel()
        timer = null
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        // Cancels without clearing timer or isLooping.
        timer?.cancel()
    }
}
