/*
 * Shows one payment method as an icon plus a label. The layout is inflated into this view on
 * creation. Every measure pass forces a fixed height. render fills both views, and the two
 * shortcuts call it with preset icons and texts.
 */
package cn.dralatia.filoink.bizView.order

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.dralatia.filoink.baselib.R

import com.blankj.utilcode.util.ConvertUtils

class PaymentOptionView @JvmOverloads
constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.layout_order_payment, this )
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The parent's height spec is always replaced by an exact 50dp in pixels, while width
        // passes through unchanged.
        val exH = MeasureSpec.makeMeasureSpec(ConvertUtils.dp2px(50f), MeasureSpec.EXACTLY)
        super.onMeasure(widthMeasureSpec, exH)
    }

    fun render(icon:Int, text:String ) {
        // Looks the child views up on every call; they come from the layout inflated in init.
        findViewById<ImageView>(R.id.imPayType).setImageResource(icon)
        findViewById<TextView>(R.id.tvPayment).text = text
    }

    fun renderAliPay() {
        render(R.drawable.ic_pay_alipay, "支付宝")
    }

    fun renderWxPay() {
        render(R.drawable.ic_pay_wechat, "微信支付")
    }
}
