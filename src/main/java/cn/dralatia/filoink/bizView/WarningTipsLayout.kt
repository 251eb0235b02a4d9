/*
 * A bordered tip row built on RLinearLayout. It inflates an icon and text layout, then reads its
 * own styleable attributes to set the background, border, text colour and icon through the
 * RLinearLayout helper and the child views. Afterwards, render only replaces the text.
 */
package cn.dralatia.filoink.bizView

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View

import cn.dralatia.filoink.baselib.R

import com.blankj.utilcode.util.ConvertUtils
import com.ruffian.library.widget.RLinearLayout

import kotlinx.android.synthetic.main.view_warning_tips.view.*

class WarningTipsLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RLinearLayout(context, attrs, defStyleAttr) {
    init {
        View.inflate(context, R.layout.view_warning_tips, this)
        // Attributes are read after inflation because tvLabel and imIcon must exist before their
        // colour and drawable are set. Missing attributes fall back to a transparent background, a
        // white border and white text.
        val array = context.obtainStyledAttributes(attrs, R.styleable.WarningTipsLayout)
        helper.backgroundColorNormal = array.getColor(R.styleable.WarningTipsLayout_wt_bg_color, Color.TRANSPARENT)
        helper.borderColorNormal = array.getColor(R.styleable.WarningTipsLayout_wt_border_color, Color.WHITE)
        // The border width is fixed at 1dp converted to pixels and has no attribute.
        helper.borderWidthNormal = ConvertUtils.dp2px(1f)
        tvLabel.setTextColor(array.getColor(R.styleable.WarningTipsLayout_wt_text_color, Color.WHITE))
        imIcon.setImageDrawable(array.getDrawable(R.styleable.WarningTipsLayout_wt_icon))
        // recycle must follow the last read, because the TypedArray can't be used after it.
        array.recycle()
    }

    fun render(labelStr: CharSequence) {
        tvLabel.text = labelStr
    }
}
