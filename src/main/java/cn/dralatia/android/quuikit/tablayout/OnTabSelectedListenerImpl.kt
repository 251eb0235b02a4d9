/*
 * Turns TabLayout selection callbacks into position-based lambdas that a builder block sets
 * through _onTabSelected and _onTabUnselected. Both lambdas do nothing by default, and reselection
 * is ignored.
 */
package cn.dralatia.android.quuikit.tablayout

import com.google.android.material.tabs.TabLayout

class OnTabSelectedListenerImpl : TabLayout.OnTabSelectedListener {

    private var onTabSelected: (Int) -> Unit = {}
    private var onTabUnselected: (Int) -> Unit = {}

    override fun onTabSelected(tab: TabLayout.Tab) {
        onTabSelected.invoke(tab.position)
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        onTabUnselected.invoke(tab.position)
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
    }

    /**
     * Calling this again replaces the earlier block rather than adding a second one.
     */
    fun _onTabSelected(block: (Int) -> Unit) {
        onTabSelected = block
    }

    fun _onTabUnselected(block: (Int) -> Unit) {
        onTabUnselected = block
    }
}
