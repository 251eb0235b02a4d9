/*
 * Calls onReachBottom when the scroll state changes, provided the last onScrolled step moved down
 * (dy above zero) and LayoutManagerAdapter.isOnBottom returns true; onScrolled only records that
 * dy.
 */
package cn.dralatia.android.quuikit.loadmore

import androidx.recyclerview.widget.RecyclerView

class OnBottomListener(manager: RecyclerView.LayoutManager?, private val onReachBottom: () -> Unit) : RecyclerView.OnScrollListener() {

    private val layoutManagerAdapter = LayoutManagerAdapter(manager)

    private var dy: Int = 0

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (dy > 0 && layoutManagerAdapter.isOnBottom()) {
            onReachBottom.invoke()
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        this.dy = dy
    }

}
