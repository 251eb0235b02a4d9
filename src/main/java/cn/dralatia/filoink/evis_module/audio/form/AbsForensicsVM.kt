/*
 * Gives forensics view models one countdown timer that runs a callback when its time is up, plus
 * an evidence repository and default names from ForensicsNameHelper. Subclasses call startTimer
 * and then stopTimer. stopTimer drops the timer so the next start builds a new one, while
 * onCleared only cancels it.
 */
package cn.dralatia.filoink.evis_module.audio.form

import android.os.CountDownTimer

import cn.dralatia.android.quclient.QuClient
import cn.dralatia.filoink.baselib.dto.constants.ForensicsType
import cn.dralatia.filoink.baselib.http.service.AccountApi
import cn.dralatia.filoink.common.mvrx.BaseViewModel
import cn.dralatia.filoink.evis_module.photo.form.BaseEvidenceRepo
import cn.dralatia.filoink.evis_module.web.ForensicsNameHelper

import com.airbnb.mvrx.MvRxState

abstract class AbsForensicsVM<S : MvRxState>(state: S) : BaseViewModel<S>(state) {

    private val accountApi = QuClient.INSTANCE.provideApi(AccountApi::class.java)

    var rtmpTimer: InnerCountDownTimer? = null

    val forensicsRepo = BaseEvidenceRepo()

    class InnerCountDownTimer(millisInFuture: Long,
                              countDownInterval: Long,
                              val onFinished: () -> Unit)
        : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onFinish() {
            onFinished()
        }

        override fun onTick(millisUntilFinished: Long) {

        }
    }

    // An existing timer is cancelled and restarted; a new one is only created when none exists
    protected fun startTimer(
            maxRtmpSeconds: Long,
            afterStarted: Runnable,
            onFinished: () -> Unit
    ) {
        rtmpTimer?.cancel()
        if (rtmpTimer == null) {
            // The seconds become milliseconds with one-second ticks, so 60 gives 60000 ms. A timer
            // that already exists is restarted with its first duration and onFinished, and the new
            // arguments are ignored.
            rtmpTimer = InnerCountDownTimer(maxRtmpSeconds * 1000, 1000, onFinished)
        }
        rtmpTimer?.start()
        afterStarted.run()
    }

    protected fun stopTimer(then: Runnable) {
        rtmpTimer?.cancel()
        // Clearing the field lets the next startTimer build a timer with the new limit and
        // callback.
        rtmpTimer = null
        then.run()
    }

    override fun onCleared() {
        super.onCleared()
        // Cancelling stops onFinish from firing after the view model is gone.
        rtmpTimer?.cancel()
    }

    fun createDefName(type: ForensicsType) = ForensicsNameHelper.createName(type)
}
