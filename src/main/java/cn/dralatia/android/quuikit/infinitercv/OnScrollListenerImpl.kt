/*
 * Keeps the padded list endless by jumping from a copy item to its real page during scrolling,
 * reports the real page index, and passes scroll state changes on to the adapter's timer.
 */
package cn.dralatia.android.quuikit.infinitercv

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class OnScrollListenerImpl(
    private val adapter: InfiniteRcvAdapter,
    private val manager: LinearLayoutManager,
    private val onPageChangeListener: ((position: Int) -> Unit)? = null,
    private val onStateChangeListener: ((state: Int) -> Unit)? = null
) : RecyclerView.OnScrollListener() {


    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val first = manager.findFirstVisibleItemPosition()
        val itemCount = adapter.itemCount
        // With 5 adapter items (3 real), first 4 satisfies 4 % 4 == 0 and jumps to 1, while first
        // 0 jumps to 3.
        if (first > 0 && first % (itemCount - 1) == 0) {
            recyclerView.scrollToPosition(1)
        } else if (first == 0) {
            recyclerView.scrollToPosition(itemCount - 2)
        }
        val calPos = calculate(first, itemCount)
        onPageChangeListener?.invoke(calPos)
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        onStateChangeListener?.invoke(newState)
    }

    /**
     * The index is computed from the position seen before any jump: 0 gives itemCount - 3 (the
     * last real item), itemCount - 1 gives 0, and any other position p gives p - 1.
     */
    private fun calculate(position: Int, itemCount: Int): Int {
        return when {
            position == 0 -> itemCount - 3
            position == itemCount - 1 -> 0
            else -> position - 1
        }
    }
}
