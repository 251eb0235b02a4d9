// Working replacement of EasySwipeMenuLayout (com.guanaj.easyswipemenulibrary), written from this
// project's callers: the first child is the content, the second a menu laid out to its right that a
// leftward swipe reveals.
package com.guanaj.easyswipemenulibrary

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup

/**
 * attrs only reach ViewGroup, so the library's own XML attributes are not read, such as which side
 * may swipe and which children are the content and the menus. The first child is always the
 * content, and the only menu is the one to its right; the library also allows a left menu that a
 * rightward swipe reveals.
 */
class EasySwipeMenuLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewGroup(context, attrs) {

    private var mCanLeftSwipe = true
    private val mTouchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var mDownX = 0f
    private var mLastX = 0f
    private var mDragging = false

    fun setCanLeftSwipe(canLeftSwipe: Boolean) {
        mCanLeftSwipe = canLeftSwipe
        if (!canLeftSwipe) resetStatus()
    }

    /** Closes the menu. */
    fun resetStatus() {
        scrollTo(0, 0)
    }

    private val menuWidth: Int
        get() = if (childCount > 1) getChildAt(1).measuredWidth else 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var width = 0
        var height = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (i == 0) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec)
                width = child.measuredWidth
                height = child.measuredHeight
            } else {
                measureChild(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
            }
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var left = 0
        for (i in 0 until minOf(childCount, 2)) {
            val child = getChildAt(i)
            val w = if (i == 0) r - l else child.measuredWidth
            child.layout(left, 0, left + w, b - t)
            left += w
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                mDownX = ev.x
                mLastX = ev.x
                mDragging = false
            }
            MotionEvent.ACTION_MOVE -> if (Math.abs(ev.x - mDownX) > mTouchSlop && (mCanLeftSwipe || scrollX > 0)) {
                mDragging = true
                parent?.requestDisallowInterceptTouchEvent(true)
            }
        }
        return mDragging
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> return true
            MotionEvent.ACTION_MOVE -> {
                val max = if (mCanLeftSwipe) menuWidth else 0
                scrollTo((scrollX + (mLastX - ev.x)).toInt().coerceIn(0, max), 0)
                mLastX = ev.x
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // opens when dragged past half the menu, else closes
                scrollTo(if (mCanLeftSwipe && scrollX > menuWidth / 2) menuWidth else 0, 0)
                mDragging = false
            }
        }
        return true
    }
}
