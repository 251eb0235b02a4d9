/*
 * Lays out a grid with span columns but reports both axes as unscrollable, so the RecyclerView
 * never scrolls its own content.
 */
package cn.dralatia.filoink.evis_module.homepage.widget

import android.content.Context

import androidx.recyclerview.widget.GridLayoutManager

class NoScrollGridLayoutManager(context: Context, span: Int) : GridLayoutManager(context, span) {
    override fun canScrollVertically(): Boolean {
        return false;
    }

    override fun canScrollHorizontally(): Boolean {
        return false
    }
}
