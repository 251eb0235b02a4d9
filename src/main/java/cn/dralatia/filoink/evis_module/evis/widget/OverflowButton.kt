/*
 * A light-grey frame with rounded corners that centres one icon 9 dp wide. All setup happens in
 * the init block, so the look is the same whether the view is built in code or inflated from XML.
 */
package cn.dralatia.filoink.evis_module.evis.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import cn.dralatia.filoink.R

import com.blankj.utilcode.util.ConvertUtils
import com.ruffian.library.widget.RFrameLayout

class OverflowButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RFrameLayout(context, attrs, defStyleAttr) {

    override fun onFinishInflate() {
        super.onFinishInflate()
    }

    init {
        ImageView(context).also {
            // The width is fixed at 9 dp, and the height wraps, so it follows the drawable's own
            // height.
            addView(it, FrameLayout.LayoutParams(ConvertUtils.dp2px(9f), ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER
            })
            it.setImageResource(R.drawable.app_icon_13)
        }
        helper.apply {
            backgroundColorNormal = Color.parseColor("#EEEEEE")
        }
        helper.cornerRadius=ConvertUtils.dp2px(50f).toFloat()
    }
}
