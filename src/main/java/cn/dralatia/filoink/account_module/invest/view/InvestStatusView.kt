/*
 * Shows an order status block made of an icon, a title and a content line. Each call to render
 * sets all three from its arguments.
 */
package cn.dralatia.filoink.account_module.invest.view

import android.content.Context
import android.graphics.Color
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import cn.dralatia.filoink.R

class InvestStatusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr:Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.view_invest_status, this)
    }

    fun render(
        @DrawableRes statusRes:Int,
        title:CharSequence,
        content:CharSequence,
    ){
        findViewById<TextView>(R.id.tvLabel1).text = title

        findViewById<TextView>(R.id.tvLabel2).apply {
            // LinkMovementMethod lets clickable spans in content respond to taps, and the
            // transparent highlight hides the colour shown on a tapped link.
            movementMethod = LinkMovementMethod.getInstance()
            highlightColor = Color.TRANSPARENT
            text = content
        }

        findViewById<ImageView>(R.id.statusIcon).setImageResource(statusRes)
    }
}
