/*
 * Turns ViewPager2 scroll events into leave and enter calls: one for the page being left and one
 * for the page being approached, with a progress value and the scroll direction. Direction comes
 * from comparing position plus offset with the previous event. Page selection goes to a separate
 * handler.
 */
package cn.dralatia.android.quuikit.viewpager2

import androidx.viewpager2.widget.ViewPager2

@Suppress("unused")
class OnPageChangeCallbackImpl(
    private var onLeave: ((fromIndex: Int, offSet: Float, isPositive: Boolean) -> Unit)? = null,
    private var onEnter: ((toIndex: Int, offSet: Float, isPositive: Boolean) -> Unit)? = null
): ViewPager2.OnPageChangeCallback() {

    private var onPageSelectedLi: ((position: Int) -> Unit)? = null
    /**
     * Starts at 0, so the first event at page 0 with offset 0 is skipped as no movement.
     */
    private var lastPositionOffSetSum = 0F

    fun onEnter(onEnter: (toIndex: Int, offSet: Float, isPositive: Boolean) -> Unit) {
        this.onEnter = onEnter
    }

    fun onLeave(onLeave: (fromIndex: Int, offSet: Float, isPositive: Boolean) -> Unit) {
        this.onLeave = onLeave
    }

    override fun onPageSelected(position: Int) {
        this.onPageSelectedLi?.invoke(position)
    }

    fun _onPageSelected(li: ((position: Int) -> Unit)) {
        this.onPageSelectedLi = li
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
        // positionOffSetSum 为 pager 的滑动状态文档，位于 position 到 position + 1 正数排列
        val positionOffSetSum = position + positionOffset
        // True when moving toward higher pages, or at the same spot.
        val positive = positionOffSetSum >= lastPositionOffSetSum

        // An unchanged value produces no calls and leaves the stored value as it is.
        if (positionOffSetSum == lastPositionOffSetSum) {
            return
        }

        var offSet = positionOffset

        var fromPosition: Int
        var toPosition: Int
        if (positive) {
            // Forward within a page, from 2.0 to 2.3, gives from 2, to 3, offset 0.3; settling on
            // page 3 (3 + 0) gives from 3 + 0 - 1 = 2, to 3, offset 1.
            fromPosition = position + if (offSet != 0f) 1 else 0
            fromPosition -= 1
            if (offSet == 0f) {
                offSet = 1f
            }
            toPosition = fromPosition + 1
        } else {
            // Backward, from 2.7 to 2.4, gives offset 1 - 0.4 = 0.6, from 3, to 2, so the offset
            // grows as the user moves toward the lower page.
            offSet = 1f - offSet
            fromPosition = position + 1
            toPosition = position
        }

        onLeave?.invoke(fromPosition, offSet, positive)
        onEnter?.invoke(toPosition, offSet, positive)
        // Stored only after both calls, for the next event's direction test.
        lastPositionOffSetSum = positionOffSetSum
    }
}
