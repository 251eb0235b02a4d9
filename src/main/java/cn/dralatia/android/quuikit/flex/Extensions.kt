/*
 * bind returns an adapter that still needs initialize() to attach it; update does nothing while no
 * adapter is attached.
 */
package cn.dralatia.android.quuikit.flex

fun QuFlexLayout.bind(items: List<ItemVO>) = FlexLayoutAdapter(items, this)
fun QuFlexLayout.update(newItems: List<ItemVO>) {
    adapter?.update(newItems)
}
