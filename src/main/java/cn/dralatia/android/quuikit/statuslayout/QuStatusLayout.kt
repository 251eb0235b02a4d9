/*
 * Shows status items as child views of a constraint layout, driven by an attached StatusAdapter.
 * setAdapter registers an observer whose onChanged calls render, then notifies so the first render
 * follows at once. render grows or shrinks the children to the item count and rebinds every
 * position, matching children to items by index rather than by type.
 */
package cn.dralatia.android.quuikit.statuslayout

import android.content.Context
import android.database.DataSetObserver
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

class QuStatusLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val observer = object : DataSetObserver() {
        override fun onChanged() {
            render()
        }
    }

    private var adapter: StatusAdapter? = null

    fun getAdapter(): StatusAdapter? = adapter

    fun render() {
        adapter?.run {
            val count = itemCount()
            // Add or remove child views so their number matches the item count
            if (childCount > count) {
                // Example: 3 children and 1 item detach the last 2, keeping child 0 for rebinding.
                detach(childCount - count)
            } else {
                (childCount until count).forEach { idx ->
                    getView(this@QuStatusLayout, idx).run {
                        addView(this)
                    }
                }
            }
            (0 until count).forEach { idx ->
                onBindView(getChildAt(idx), getItem(idx))
            }
        }
    }

    /**
     * Removes up to count children from the end, handing each to the adapter's cache before
     * removal; a count of zero or less removes nothing.
     */
    private fun detach(count: Int) {
        var tmpCount = count
        var currentCount = childCount
        while (currentCount > 0 && tmpCount > 0) {
            val v = this@QuStatusLayout.getChildAt(currentCount - 1)
            adapter?.run {
                cache(v)
            }
            this@QuStatusLayout.removeView(v)
            currentCount--
            tmpCount--
        }
    }

    fun setAdapter(adapter: StatusAdapter) {
        this.adapter?.unregisterDataSetObserver(observer)
        this.adapter = adapter
        adapter.registerDataSetObserver(observer)
        adapter.notifyDataSetChanged()
    }
}
