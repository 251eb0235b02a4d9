/*
 * Kotlin shortcuts that build the fragment adapter for a ViewPager, replace its pages, and
 * register a page-change listener set up through a builder lambda.
 */
package cn.dralatia.android.quuikit.viewpager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager

@Suppress("DEPRECATION")
fun ViewPager.bind(manager: FragmentManager, items: List<Fragment>): 
        CommonFragmentPagerAdapter {
    // Only builds the adapter; nothing is shown until initialize is called on it.
    return CommonFragmentPagerAdapter(manager, items, this)
}

/**
 * Does nothing when the pager has no adapter or one of another type.
 */
fun ViewPager.update(items: List<Fragment>) {
    (adapter as? CommonFragmentPagerAdapter)?.update(items)
}

fun ViewPager._addOnPageChangeListener(
    init: OnPageChangeListenerImpl.() -> Unit
) {
    val onPageChangeListener = OnPageChangeListenerImpl()
    // init runs before registration, so the selection handler is already in place for the first
    // event.
    onPageChangeListener.init()
    addOnPageChangeListener(onPageChangeListener)
}
