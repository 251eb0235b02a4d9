/*
 * A white ConstraintLayout row that inflates a label, a content text and a divider into itself,
 * and always measures at a fixed 50dp height. Callers fill it only through render.
 */
package cn.dralatia.filoink.bizView

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import cn.dralatia.android.quuikit.ifShow
import cn.dralatia.filoink.baselib.R

import com.blankj.utilcode.util.ConvertUtils

import kotlinx.android.synthetic.main.biz_view_single_label_view.view.*

class SingleLabelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr) {
    init {
        setBackgroundColor(Color.parseColor("#ffffff"))
        View.inflate(context, R.layout.biz_view_single_label_view, this)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The parent's height spec is discarded and replaced by an EXACTLY spec of 50dp in pixels,
        // so wrap_content or match_parent heights have no effect, while the width spec passes
        // through unchanged.
        val height = ConvertUtils.dp2px(50f)
        return super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
    }

    // Sets both texts and hands showDivider to the divider's ifShow call; omitting the argument
    // passes false.
    fun render(label: CharSequence, content: CharSequence, showDivider: Boolean = false) {
        tvLabel.text = label
        tvContent.text = content
        divider.ifShow { showDivider }
    }
}
