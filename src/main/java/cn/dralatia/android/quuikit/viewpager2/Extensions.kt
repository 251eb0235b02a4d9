/*
 * Kotlin shortcuts that build a ViewPager2Adapter, replace its item list, and register an
 * OnPageChangeCallbackImpl set up through an optional lambda.
 */
package cn.dralatia.android.quuikit.viewpager2

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

fun ViewPager2.bind(@RecyclerView.Orientation orientation: Int = 
        RecyclerView.HORIZONTAL): ViewPager2Adapter {
    // Only builds the adapter; delegates are added and initialize is called on the result.
    return ViewPager2Adapter(this, orientation)
}

fun ViewPager2.update(newItems: List<ItemVO>) {
    (adapter as? ViewPager2Adapter)?.update(newItems)
}

fun ViewPager2._registerOnPageChangeCallback(
    action: (OnPageChangeCallbackImpl.() -> Unit)?
) {
    val onPageChangeCallback = OnPageChangeCallbackImpl()
    // When action is null, a callback with no handlers is still registered.
    action?.invoke(onPageChangeCallback)

    registerOnPageChangeCallback(onPageChangeCallback)
}
