/*
 * Defines one kind of page for ViewPager2Adapter, which asks each delegate, in the order they were
 * added, whether it handles a position, then uses the first that does to create and bind the view.
 * The open hooks default to doing nothing, so a subclass only overrides the ones it needs.
 */
package cn.dralatia.android.quuikit.viewpager2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class BaseDelegate {

    /**
     * Return true for the positions this delegate renders; if no delegate matches a position, the
     * adapter's lookup throws NoSuchElementException.
     */
    abstract fun isForViewType(items: List<ItemVO>, position: Int): Boolean

    abstract fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View

    /**
     * payloads is empty for a full bind and holds change payloads for a partial one.
     */
    abstract fun onBindHolder(
        items: List<ItemVO>, holder: ViewPager2Holder, position: Int, payloads: List<Any>
    )

    open fun onHolderCreated(holder: ViewPager2Holder, items: List<ItemVO>) {
    }

    open fun onViewAttachedToWindow(holder: ViewPager2Holder) {

    }

    open fun onViewDetachedFromWindow(holder: ViewPager2Holder) {

    }

    open fun onViewRecycled(holder: ViewPager2Holder) {

    }

    open fun onFailedToRecycleView(holder: ViewPager2Holder): Boolean {
        return false
    }
}
