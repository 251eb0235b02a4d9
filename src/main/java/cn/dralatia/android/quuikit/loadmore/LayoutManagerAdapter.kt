/*
 * Takes a layout manager that may be null and reports whether the list's last item is visible.
 */
package cn.dralatia.android.quuikit.loadmore

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * Answers, for the layout managers RecyclerView ships, whether the last item is on screen.
 */
class LayoutManagerAdapter(private val manager: RecyclerView.LayoutManager?) {

    fun isOnBottom(): Boolean {
        // With no manager the answer is false.
        val count = manager?.itemCount ?: return false
        // A staggered grid uses the highest last position across its spans; other managers give
        // NO_POSITION.
        val last = when (manager) {
            is LinearLayoutManager -> manager.findLastVisibleItemPosition()
            is StaggeredGridLayoutManager -> manager.findLastVisibleItemPositions(null).maxOrNull() ?: RecyclerView.NO_POSITION
            else -> RecyclerView.NO_POSITION
        }
        // With 20 items and 19 as the last visible position the answer is true; an empty list is
        // never the bottom.
        return count > 0 && last == count - 1
    }
}
