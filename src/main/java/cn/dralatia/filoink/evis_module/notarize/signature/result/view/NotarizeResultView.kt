/*
 * A vertical compound view stacking a status image, a title and a tip line. Callers set all three
 * in one render call once the view exists.
 */
package cn.dralatia.filoink.evis_module.notarize.signature.result.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.dralatia.filoink.R

class NotarizeResultView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = VERTICAL
        // Inflating with this view as the root attaches the layout's children directly, which lets
        // render find imStatus, tvTitle and tvTips inside it.
        inflate(context, R.layout.view_notarize_sign_result, this)
    }

    /**
     * Takes tips as a CharSequence so that styled text keeps its spans.
     */
    fun render(imgRes: Int, title: String, tips: CharSequence) {
        findViewById<ImageView>(R.id.imStatus).setImageResource(imgRes)
        findViewById<TextView>(R.id.tvTitle).setText(title)
        findViewById<TextView>(R.id.tvTips).setText(tips)
    }

}
