// Working replacement of MagicIndicator's LinePagerIndicator
// (net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators), written from this project's
// callers: a rounded line drawn at the bottom, under the selected title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator

class LinePagerIndicator(context: Context) : View(context), IPagerIndicator {
    /** MODE_MATCH_EDGE: as wide as the title; MODE_EXACTLY: lineWidth wide, centred under it. */
    var mode = MODE_MATCH_EDGE
    var lineHeight = 3 * context.resources.displayMetrics.density
    var lineWidth = 0f
    var roundRadius = 0f

    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mRect = RectF()
    private var mTargetLeft = 0
    private var mTargetRight = 0

    fun setColors(vararg colors: Int) {
        if (colors.isNotEmpty()) mPaint.color = colors[0]
        invalidate()
    }

    override fun onTargetChanged(left: Int, right: Int) {
        mTargetLeft = left
        mTargetRight = right
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (mTargetRight <= mTargetLeft) return
        val centre = (mTargetLeft + mTargetRight) / 2f
        val half = if (mode == MODE_EXACTLY) lineWidth / 2 else (mTargetRight - mTargetLeft) / 2f
        mRect.set(centre - half, height - lineHeight, centre + half, height.toFloat())
        canvas.drawRoundRect(mRect, roundRadius, roundRadius, mPaint)
    }

    companion object {
        const val MODE_MATCH_EDGE = 0
        const val MODE_EXACTLY = 1
    }
}
