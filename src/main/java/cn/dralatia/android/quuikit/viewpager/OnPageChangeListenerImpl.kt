/*
 * Page-change listener that ignores scroll events and forwards page selection to one optional
 * handler set by _onPageSelected.
 */
package cn.dralatia.android.quuikit.viewpager

import androidx.viewpager.widget.ViewPager

class OnPageChangeListenerImpl: ViewPager.OnPageChangeListener {

    /**
     * Holds one handler; a second _onPageSelected call replaces the first.
     */
    private var onPageSelected: ((position: Int) -> Unit)? = null

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(
        position: Int, positionOffset: Float, positionOffsetPixels: Int
    ) {

    }

    override fun onPageSelected(position: Int){
        // With no handler set, the selection is ignored.
        this.onPageSelected?.invoke(position)
    }

    fun _onPageSelected(block: (position: Int) -> Unit) {
        this.onPageSelected = block
    }
}
