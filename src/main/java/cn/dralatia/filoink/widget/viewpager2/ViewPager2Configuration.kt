/*
 * Settings handed to the adapter: the manager and lifecycle for FragmentStateAdapter, the page
 * creators, and the pager options that initialize applies.
 */
package cn.dralatia.filoink.widget.viewpager2

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.widget.ViewPager2

data class ViewPager2Configuration(
    val manager: FragmentManager,
    val lifecycle: Lifecycle,
    val creator: List<FragmentCreator<*>> = emptyList(),
    val orientation: Int = ViewPager2.ORIENTATION_HORIZONTAL,
    val offscreenPageLimit: Int = ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT,
    val isUserInputEnabled: Boolean = true
)
