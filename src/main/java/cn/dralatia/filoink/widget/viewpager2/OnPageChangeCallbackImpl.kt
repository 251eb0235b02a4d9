/*
 * Adapts ViewPager2 scroll events into one callback that reports the page being left, the page
 * being approached and the progress toward it, plus a page-selected callback. The listeners are
 * read on every event, so setting a new one replaces the earlier one.
 */
package cn.dralatia.filoink.widget.viewpager2

import androidx.viewpager2.widget.ViewPager2

class OnPageChangeCallbackImpl : ViewPager2.OnPageChangeCallback() {
    private var currentState = 0
    private var lastPositionOffsetTotal = 0f
    private var onPageScroll: ((Int, Int, Float) -> Unit)? = null
    private var onPageSelected: ((Int) -> Unit)? = null

    override fun onPageScrollStateChanged(state: Int) {
        currentState = state
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        val positionOffsetTotal: Float = position + positionOffset
        // Skips repeated events with an unchanged combined position.
        if (positionOffsetTotal == lastPositionOffsetTotal) return
        if (positionOffsetTotal >= lastPositionOffsetTotal) {
            // Forward scroll. Position 2 with offset 0.3 reports next=2, current=3, 0.3. At rest
            // with offset 0 it reports position-1 and position with progress 1.
            val current: Int = position + if (positionOffset != 0.0f) 1 else 0
            val next: Int = current - 1
            onPageScroll?.invoke(next, current, if (positionOffset == 0.0f) 1f else positionOffset)
        } else {
            // Backward scroll. Position 2 with offset 0.7 reports next=3, current=2 and progress
            // 0.3.
            val current: Int = position
            val next: Int = current + 1
            val realPositionOffset = 1 - positionOffset
            onPageScroll?.invoke(next, current, realPositionOffset)
        }
        lastPositionOffsetTotal = positionOffsetTotal
    }

    override fun onPageSelected(position: Int) {
        onPageSelected?.invoke(position)
    }

    fun _onPageScroll(listener: (next: Int, current: Int, realPositionOffset: Float) -> Unit) {
        this.onPageScroll = listener
    }

    fun _onPageSelected(listener: (position: Int) -> Unit) {
        this.onPageSelected = listener
    }

    companion object {
        private val TAG = OnPageChangeCallbackImpl::class.java.simpleName
    }
}
