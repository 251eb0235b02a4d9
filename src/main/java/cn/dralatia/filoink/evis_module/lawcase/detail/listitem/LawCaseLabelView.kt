/*
 * A white row view that inflates its own label-and-content layout when constructed. render sets
 * both texts and then shows or hides the label according to hasLabel, so one view serves rows both
 * with and without a label.
 */
package cn.dralatia.filoink.evis_module.lawcase.detail.listitem

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import cn.dralatia.android.quuikit.ifShow
import cn.dralatia.filoink.R
import com.blankj.utilcode.util.ColorUtils

class LawCaseLabelView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.view_law_case_label_item, this)
        setBackgroundColor(ColorUtils.getColor(R.color.white))
    }

    fun render(label: String, desc: String, hasLabel: Boolean) {
        findViewById<TextView>(R.id.tvLabel).apply {
            text = label
        }
        findViewById<TextView>(R.id.tvContent).apply {
            text = desc
        }
        // Visibility is set after the text, so a hidden label still holds the text passed in.
        findViewById<TextView>(R.id.tvLabel).ifShow { hasLabel }
    }
}
