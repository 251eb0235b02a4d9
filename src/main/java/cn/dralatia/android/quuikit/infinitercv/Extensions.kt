package cn.dralatia.android.quuikit.infinitercv

import androidx.recyclerview.widget.RecyclerView

/**
 * interval is in milliseconds; building attaches the adapter and a pager snap helper to this
 * RecyclerView.
 */
fun RecyclerView.bind(interval: Long, listener: ((position: Int) -> Unit)): InfiniteRcvAdapter {
    return InfiniteRcvAdapter.Builder(this)
        .setInterval(interval)
        .setOnPageChangeListener(listener)
        .build()
}
