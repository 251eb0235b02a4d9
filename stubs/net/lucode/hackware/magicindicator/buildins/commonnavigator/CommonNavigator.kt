// Working replacement of MagicIndicator's CommonNavigator
// (net.lucode.hackware.magicindicator.buildins.commonnavigator), written from this project's callers:
// lays out the adapter's title views in a row with its indicator over them, and selects one of them.
package net.lucode.hackware.magicindicator.buildins.commonnavigator

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

/**
 * Lays one adapter title view per item in a row beneath the adapter's indicator, and on each
 * selection or layout tells the titles and the indicator which item is current.
 */
class CommonNavigator(context: Context) : FrameLayout(context) {
    /** True: the titles share the width equally; false: each takes its own width. */
    var isAdjustMode = false
    var adapter: CommonNavigatorAdapter? = null

    private val mTitleContainer = LinearLayout(context)
    private val mTitles = ArrayList<IPagerTitleView?>()
    private var mIndicator: IPagerIndicator? = null
    private var mCurrentIndex = 0

    fun onAttachToMagicIndicator() {
        removeAllViews()
        mTitleContainer.removeAllViews()
        mTitles.clear()
        val adapter = adapter ?: return
        addView(mTitleContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        for (i in 0 until adapter.count) {
            val title = adapter.getTitleView(context, i)
            mTitles.add(title)
            if (title is View) {
                val lp = if (isAdjustMode) {
                    LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                } else {
                    // The row never scrolls in this stub, unlike MagicIndicator, where titles that
                    // do not adjust sit in a horizontal scroll view.
                    LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
                }
                mTitleContainer.addView(title, lp)
            }
        }
        mIndicator = adapter.getIndicator(context)
        (mIndicator as? View)?.let {
            addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
        mCurrentIndex = mCurrentIndex.coerceIn(0, maxOf(0, mTitles.size - 1))
        onPageSelected(mCurrentIndex)
    }

    fun onPageSelected(position: Int) {
        if (position !in mTitles.indices) return
        mCurrentIndex = position
        mTitles.forEachIndexed { i, title ->
            if (i == position) title?.onSelected(i, mTitles.size) else title?.onDeselected(i, mTitles.size)
        }
        updateIndicator()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        updateIndicator()
    }

    private fun updateIndicator() {
        val target = mTitles.getOrNull(mCurrentIndex) as? View ?: return
        mIndicator?.onTargetChanged(target.left, target.right)
    }
}
