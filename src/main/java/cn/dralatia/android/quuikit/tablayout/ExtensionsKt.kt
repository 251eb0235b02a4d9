/*
 * Builder entry points for QuTabLayout: bind wraps items in an adapter that is not attached until
 * its initialize runs, and update does nothing while no adapter is set.
 */
package cn.dralatia.android.quuikit.tablayout

fun QuTabLayout.bind(
    items: List<TabVO>
): TabLayoutAdapter {
    val realAdapter = TabLayoutAdapter(items, this)
    return realAdapter
}

fun QuTabLayout.update(newItems: List<TabVO>) {
    adapter?.update(newItems)
}

fun QuTabLayout._addOnTabSelectedListener(
    init: OnTabSelectedListenerImpl.() -> Unit
) {
    addOnTabSelectedListener(
        OnTabSelectedListenerImpl().also(init)
    )
}
