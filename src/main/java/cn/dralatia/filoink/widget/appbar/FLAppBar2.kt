/*
 * Inflates its own layout into itself and paints a white background. Throttled taps on the left
 * container are forwarded to a callback that the host registers later through onBackClick.
 */
package cn.dralatia.filoink.widget.appbar

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.dralatia.filoink.R
import cn.dralatia.filoink.extensions.throttleFirstClick

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ConvertUtils

/**
 * App bar with a back button and a title, fixed at 56dp height.
 */
class FLAppBar2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Null until onBackClick is called, so taps before that do nothing.
     */
    private var mOnBackClick: (() -> Unit)? = null

    init {
        inflate(context, R.layout.view_fl_app_bar_2, this)
        setBackgroundColor(ColorUtils.getColor(R.color.white))
        val layout = findViewById<FrameLayout>(R.id.flLeftContainer)
        layout.throttleFirstClick {
            mOnBackClick?.invoke()
        }
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Replaces whatever height the parent offers with an exact 56dp spec, while the width spec
        // passes through unchanged.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(ConvertUtils.dp2px(56f), MeasureSpec.EXACTLY));
    }
    fun setTitle(title: String) {
        // Looks up the title view on each call rather than caching it.
        findViewById<TextView>(R.id.tvTitle).text = title
    }

    fun onBackClick(li: () -> Unit) {
        mOnBackClick = li

    }
}
