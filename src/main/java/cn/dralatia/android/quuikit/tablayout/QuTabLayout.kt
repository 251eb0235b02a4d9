/*
 * Tab layout whose tabs mirror a TabLayoutAdapter. Setting the adapter moves one DataSetObserver
 * to it, and each onChanged calls render. Render first grows or shrinks the tab list to the item
 * count and then rebinds the custom view of every tab. Tabs are always added with a custom view,
 * and removed tabs hand that view to the adapter's cache before removal.
 */
package cn.dralatia.android.quuikit.tablayout

import android.content.Context
import android.database.DataSetObserver
import android.util.AttributeSet
import android.view.View
import com.google.android.material.tabs.TabLayout

class QuTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TabLayout(context, attrs, defStyleAttr) {

    private val observer = object : DataSetObserver() {
        override fun onChanged() {
            render()
        }
    }

    var adapter: TabLayoutAdapter? = null
        set(value) {
            // Unregister from the old adapter first, so that later changes in it no longer
            // re-render this layout.
            field?.unregisterDataSetObserver(observer)
            field = value
            value?.registerDataSetObserver(observer)
            field?.notifyDataSetChanged()
        }

    fun setCurrentItem(position: Int) {
        getTabAt(position)?.select()
    }

    private fun render() {
        val adapter = adapter ?: return
        val count = tabCount // old count
        val itemCount = adapter.itemCount()

        // Example: with 5 tabs and 3 items, the last 2 tabs are detached; with 2 tabs and 4 items,
        // new tabs are appended at positions 2 and 3.
        if (count > itemCount) {
            detach(count - itemCount)
        } else {
            // New tabs are appended after the existing ones. The rebind pass below sets the
            // content of every position.
            repeat(itemCount - count) { index ->
                attach(adapter.getView(this, count + index), count + index)
            }
        }

        repeat(itemCount) { pos ->
            val tab1 = getTabAt(pos) ?: throw IllegalStateException()
            adapter.onBindView(
                tab1.customView ?: throw IllegalStateException(),
                adapter.getItem(pos)
            )
        }
    }

    private fun attach(view: View, index: Int) {
        val tab = newTab()
        tab.customView = view
        addTab(tab, index)
    }

    private fun detach(count: Int) {
        // Tabs are removed from the end, so the positions of the kept tabs do not shift.
        var pos = tabCount
        var count1 = count
        while (pos > 0 && count1 > 0) {
            val tab = getTabAt(pos - 1) ?: throw IllegalStateException()
            val view = tab.customView ?: throw IllegalStateException()
            adapter?.cache(view)
            removeTab(tab)
            pos--
            count1--
        }
    }
}
