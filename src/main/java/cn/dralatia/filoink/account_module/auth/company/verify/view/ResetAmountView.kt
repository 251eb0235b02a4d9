/*
 * Switches between a reset button and a 60-second countdown text. Tapping the button calls the
 * listener set by onResetBtnClick. startCountDown hides the button and ticks once a second until
 * totalTime has passed, then shows the button again. Detaching disposes the timer and records
 * whether it was running, and reattaching restarts it.
 */
package cn.dralatia.filoink.account_module.auth.company.verify.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import cn.dralatia.android.quuikit.ifShow
import cn.dralatia.android.quuikit.richtxt.QuSpan
import cn.dralatia.android.utillib.io2main
import cn.dralatia.filoink.R

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.view_org_auth_reset_amount.view.*

import java.util.concurrent.TimeUnit

class ResetAmountView  @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr : Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Countdown length in seconds.
     */
    private val totalTime = 60
    private var countdownDisposable: Disposable? = null
    private var clickLi : (() -> Unit)? = null
    /**
     * Set on detach only while a countdown is still running.
     */
    private var resumeOnAttach = false

    init {
        View.inflate(context, R.layout.view_org_auth_reset_amount, this)
        tvCountdown.ifShow { false }
        resetAmountBtn.ifShow { true }
        resetAmountBtn.setOnClickListener {
            clickLi?.invoke()
        }
    }

    fun onResetBtnClick(li : () -> Unit) {
        this.clickLi = li
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (resumeOnAttach) {
            resumeOnAttach = false
            // This starts again from the full 60, so time spent detached is not subtracted.
            startCountDown()
        }
    }

    override fun onDetachedFromWindow() {
        // isDisposed must be read before dispose, which would always make it true. A countdown
        // that finished on its own is already disposed, so it does not resume.
        resumeOnAttach = countdownDisposable?.isDisposed == false
        countdownDisposable?.dispose()
        super.onDetachedFromWindow()
    }

    fun startCountDown() {

        tvCountdown.ifShow { true }
        resetAmountBtn.ifShow { false }

        // interval(0, 1) emits 0 at once and then 1, 2, … each second, so the text reads 60s, 59s
        // and so on. At tick 60 the timer is disposed and the button returns.
        countdownDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
            .io2main().subscribe { passedTime ->
                if(passedTime >= totalTime) {
                    countdownDisposable?.dispose()
                    tvCountdown.ifShow { false }
                    resetAmountBtn.ifShow { true }
                }
                // This also runs on the final tick, setting "0s" on the now-hidden text.
                tvCountdown.text = getDisplayText(totalTime - passedTime)
            }
    }

    /**
     * The seconds are blue and the rest of the message is gray.
     */
    private fun getDisplayText(restTime : Long) : CharSequence =
        QuSpan.Builder()
            .append("${restTime}s ")
            .setColor(Color.parseColor("#FF0070CC"))
            .append("后可重新申请打款")
            .setColor(Color.parseColor("#FF666666"))
            .create().richTxt()
}
