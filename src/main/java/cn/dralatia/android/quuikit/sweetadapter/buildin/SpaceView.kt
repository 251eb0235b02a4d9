/*
 * A FrameLayout that inflates a layout containing a vDivider child and draws a horizontal strip.
 * Its own background fills the whole view, while the inner divider gets its own color, height and
 * margins. setDividerColor reads these values from a SpaceItemVO, and render takes them as
 * separate arguments; both run the same two steps. When the host is wrap-content, as in
 * SpaceDelegate, the visible height is the divider height plus its top and bottom margins.
 */
package cn.dralatia.android.quuikit.sweetadapter.buildin

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import cn.dralatia.android.quuikit.R

class SpaceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    init {
        View.inflate(context, R.layout.view_common_divider, this)
    }

    fun setDividerColor(item: SpaceItemVO) {
        setBackgroundColor(item.bgColor)
        // The !! throws if the inflated layout lacks vDivider.
        findViewById<View>(R.id.vDivider)!!.let { v ->
            v.setBackgroundColor(item.dividerColor)
        }
        findViewById<View>(R.id.vDivider)!!.let { v ->
            item.apply {
                // Replaces the divider's params on every bind. height is used as given, in pixels,
                // and start/end map to left/right margins.
                v.layoutParams = getFrameLayoutParams(
                    MATCH_PARENT,
                    height,
                    marginStart = marginStart,
                    marginEnd = marginEnd,
                    marginTop = marginTop,
                    marginBottom = marginBottom
                )
            }
        }
    }

    /**
     * Does the same work as setDividerColor but takes loose values. ms, mt, me and mb are the
     * start, top, end and bottom margins.
     */
    fun render(
        bgColor: Int,
        dividerColor: Int,
        height: Int,
        ms: Int,
        mt: Int,
        me: Int,
        mb: Int
    ) {
        setBackgroundColor(bgColor)
        findViewById<View>(R.id.vDivider)!!.let { v ->
            v.setBackgroundColor(dividerColor)
        }
        findViewById<View>(R.id.vDivider)!!.let { v ->
            v.layoutParams = getFrameLayoutParams(
                MATCH_PARENT,
                height,
                marginStart = ms,
                marginEnd = me,
                marginTop = mt,
                marginBottom = mb
            )
        }
    }

    /**
     * Only width is checked against the constants, and every branch returns it unchanged; height
     * is passed straight through.
     */
    private fun getFrameLayoutParams(
        width: Int,
        height: Int,
        marginStart: Int = 0,
        marginEnd: Int = 0,
        marginTop: Int = 0,
        marginBottom: Int = 0
    ): FrameLayout.LayoutParams {
        val w = when (width) {
            WRAP_CONTENT -> WRAP_CONTENT
            MATCH_PARENT -> MATCH_PARENT
            else -> width
        }
        return FrameLayout.LayoutParams(w, height).apply {
            topMargin = marginTop
            leftMargin = marginStart
            rightMargin = marginEnd
            bottomMargin = marginBottom
        }
    }
}
