package cn.dralatia.android.quuikit.infinitercv

import androidx.recyclerview.widget.RecyclerView

/**
 * interval is in milliseconds; delegates are added in order, so their view types run 0, 1, 2.
 * Building attaches the adapter and a pager snap helper to this RecyclerView.
 */
fun RecyclerView.bind(interval: Long, vararg delegates: BaseDelegate, listener: ((position: Int) -> Unit)): InfiniteRcvAdapter {
    return InfiniteRcvAdapter.Builder(this)
        .setInterval(interval)
        .setOnPageChangeListener(listener)
        .apply { delegates.forEach { addDelegate(it) } }
        .build()
}
