package cn.dralatia.android.quuikit.infinitercv

import android.view.LayoutInflater
import android.view.ViewGroup

/**
 * Delegate for handle [RecyclerView.Adapter.onCreateViewHolder]
 * and [RecyclerView.Adapter.onBindViewHolder]
 *
 * @see [InfiniteRcvAdapter]
 */
interface BaseDelegate {
    /**
     * This method will be called when [RecyclerView.Adapter.onCreateViewHolder]
     */
    fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): InfiniteRcvAdapter.VH

    /**
     * This method will be called when [RecyclerView.Adapter.onBindViewHolder]
     */
    fun onBindViewHolder(items: List<ItemVO>, holder: InfiniteRcvAdapter.VH, position: Int, payloads: MutableList<Any>)

    fun onViewRecycled(holder: InfiniteRcvAdapter.VH)

    /**
     * Mirrors RecyclerView.Adapter.onFailedToRecycleView: returning true lets the holder be
     * recycled despite transient state.
     */
    fun onFailedToRecycleView(holder: InfiniteRcvAdapter.VH): Boolean

    fun onViewAttachedToWindow(holder: InfiniteRcvAdapter.VH)

    fun onViewDetachedFromWindow(holder: InfiniteRcvAdapter.VH)

    /**
     * Return true if this Delegate can handle this ViewType.
     *
     * The first one will be selected, if more than one item returns true.
     */
    fun isForViewType(items: List<ItemVO>, position: Int): Boolean
}
