/*
 * Shows the payment countdown for a submitted order. render stores the finish callback, stops any
 * earlier timer and starts a SafeCountDownTimer built on this view, which ticks each second over
 * restTime. Each tick rewrites tvCountdown with a coloured message, and the finish step invokes
 * the stored callback. release clears that callback before stopping the timer, so a finish that
 * still arrives afterwards calls nothing.
 */
package cn.dralatia.filoink.account_module.invest.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.dralatia.android.quuikit.countdown.SafeCountDownTimer
import cn.dralatia.android.quuikit.richtxt.QuSpan
import cn.dralatia.filoink.R

class InvestCountdownView@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr:Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    //订单倒计时
    private var countDown:SafeCountDownTimer? = null
    private var ticker:(()->Unit)? = null

    init {
        inflate(context, R.layout.view_invest_count_down_widget, this)
    }

    fun render(restTime: Long, onCountdownFinish:()->Unit){
        this.ticker = onCountdownFinish
        // The previous timer is stopped before it is replaced, so two timers never both write the
        // text or fire the callback.
        countDown?.stop()
        countDown?.cancel()
        countDown = SafeCountDownTimer.Builder(this)
            .setInterval(1000)
            .setTotal(restTime)
            .onTick { remain ->
                val t = findViewById<TextView>(R.id.tvCountdown)
                t.text = getCountdownText(remain)
            }
            .onFinish {
                // Reads the field rather than the parameter, so release can disconnect the
                // callback.
                ticker?.invoke()
            }.build()
        countDown?.start()
    }

    //获取剩余时间
    private fun getRestTimeStr(timeMillis: Long): String {
        //相差的秒
        val second = timeMillis / 1000

        val now = System.currentTimeMillis()
        // Example: 125000 ms gives 125 s, which is 2 minutes and 5 seconds, so the text is
        // "2分钟5秒". Below one minute only seconds appear, e.g. 42000 gives "42秒".
        val minite = second / 60
        val offS = second % 60
        return StringBuilder().apply {
            if (minite > 0){
                append("${minite}分钟")
            }
            if (offS >= 0){
                append("${offS}秒")
            }
        }.toString()
    }

    private fun getCountdownText(restTime: Long):CharSequence{
       // Three segments are appended, with a setColor call after each one; the middle segment,
       // which holds the remaining time, is paired with a colour different from the text around
       // it.
       return QuSpan.Builder().apply {
            append("订单提交成功，请在 ")
            setColor(Color.parseColor("#A6110733"))
            append(getRestTimeStr(restTime))
            setColor(Color.parseColor("#9517E5"))
            append(" 内及时完成支付，否则订单将自动关闭")
            setColor(Color.parseColor("#A6110733"))
        }.create().richTxt()
    }

    //释放倒计时
    fun release(){
        this.ticker = null
        // Errors from stopping are printed and swallowed, so they do not reach the caller of
        // release.
        try {
            countDown?.stop()
            countDown?.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

}
