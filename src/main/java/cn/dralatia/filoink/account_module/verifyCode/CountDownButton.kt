package cn.dralatia.filoink.account_module.verifyCode

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import cn.dralatia.android.quuikit.countdown.SafeCountDownTimer

/**
 * The resend button of the code screen: start() disables it for 60 seconds and shows the seconds
 * left, after which it can be tapped again.
 */
class CountDownButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val timer = SafeCountDownTimer.Builder(this)
        .setInterval(1000)
        .setTotal(60_000)
        .onTick { remain -> text = "${(remain + 999) / 1000}s后重新获取" }
        .onFinish {
            isEnabled = true
            text = "重新获取"
        }.build()

    init {
        text = "获取验证码"
    }

    fun start() {
        isEnabled = false
        timer.start()
    }
}
