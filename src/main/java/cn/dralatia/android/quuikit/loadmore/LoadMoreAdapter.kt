/*
 * Wraps another RecyclerView adapter and appends footer rows after its items, one row per entry in
 * the state list, all drawn by a single BaseDelegate. View type, creation, binding and recycling
 * are routed by position or view type: positions past the wrapped count and the Int.MAX_VALUE type
 * go to the delegate, and everything else goes to the wrapped adapter. Changes in the wrapped
 * adapter reach the list through the observer set in init, and state changes come through update.
 * addDelegate must run before the list first asks for a view type.
 */
package cn.dralatia.android.quuikit.loadmore

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView

class LoadMoreAdapter(private val realAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Footer states, where an empty list means no footer rows. Every footer row is created and
     * bound with the first entry only.
     */
    private var items: List<ILoadMore.State> = emptyList()

    /**
     * Holds at most one entry, which addDelegate enforces; first() throws while the list is empty.
     */
    private val bindMap: MutableList<BindMap> = mutableListOf()

    init {
        // Footer rows come and go with the real items, so any change but a plain rebind redraws all.
        realAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = notifyDataSetChanged()
            // Wrapped positions equal outer positions because the footers sit after them, so
            // changed ranges pass through unchanged.
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = notifyItemRangeChanged(positionStart, itemCount)
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = notifyDataSetChanged()
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = notifyDataSetChanged()
            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) = notifyDataSetChanged()
        })
    }

    override fun getItemViewType(position: Int): Int {
        // Example: with 10 wrapped items and one state, positions 0 to 9 go to the wrapped adapter
        // and position 10 is the footer.
        return if (position >= realAdapter.itemCount) {
            bindMap.first().viewType
        } else {
            realAdapter.getItemViewType(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val (bindType, delegate) = bindMap.first()

        return if (viewType == bindType) {
            val inflate = LayoutInflater.from(parent.context)
            VH(delegate.onCreateView(inflate, parent, items.first()))
        } else {
            realAdapter.onCreateViewHolder(parent, viewType)
        }
    }

    override fun getItemCount(): Int {
        // An empty wrapped adapter hides the footer too, so zero wrapped items give zero rows
        // whatever states are set.
        return if (realAdapter.itemCount > 0) {
            realAdapter.itemCount + items.size
        } else {
            0
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        onBindViewHolderInternal(holder, position, null)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        onBindViewHolderInternal(holder, position, payloads)
    }

    private fun onBindViewHolderInternal(holder: RecyclerView.ViewHolder, position: Int, payloads: List<Any>?) {
        val (bindType, delegate) = bindMap.first()
        val vh = holder.itemViewType == bindType
        if (vh) {
            // The cast holds because only the footer view type is created as VH in
            // onCreateViewHolder.
            delegate.onBindViewHolder(holder as VH, items.first())
        } else {
            realAdapter.onBindViewHolder(holder, position, payloads ?: emptyList())
        }
    }

    override fun setHasStableIds(hasStableIds: Boolean) {
        super.setHasStableIds(hasStableIds)
        realAdapter.setHasStableIds(hasStableIds)
    }


    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        val bindType = bindMap.first().viewType
        if (holder.itemViewType == bindType) {
            // Footer holders skip the wrapped adapter, which never created them.
            super.onViewRecycled(holder)
        } else {
            realAdapter.onViewRecycled(holder)
        }
    }

    fun update(newItems: List<ILoadMore.State>) {
        items = newItems
        notifyDataSetChanged()
    }


    fun addDelegate(delegate: BaseDelegate): LoadMoreAdapter {
        if (bindMap.isNotEmpty()) {
            throw IllegalStateException("only support single delegate")
        }
        // Int.MAX_VALUE is the footer view type, so the wrapped adapter must not use that value,
        // or its rows would be routed to the delegate.
        bindMap.add(BindMap(Int.MAX_VALUE, delegate))
        return this
    }

    class VH(val containerView: View) : RecyclerView.ViewHolder(containerView) {

        private val views = SparseArray<View>()

        fun bind(state: ILoadMore.State, block: (VH, ILoadMore.State) -> Unit) {
            block.invoke(this, state)
        }

        /**
         * Looks the view up once and then serves it from the SparseArray; the cast is unchecked,
         * and a null from findViewById throws.
         */
        fun <T : View> getView(id: Int): T {
            return views.get(id) as? T ?: containerView.findViewById<T>(id)!!.apply {
                views.put(id, this)
            }
        }

        fun setText(@IdRes id: Int, text: String): VH {
            getView<TextView>(id).text = text
            return this
        }

        fun setImageResource(@IdRes id: Int, @DrawableRes resId: Int): VH {
            getView<ImageView>(id).setImageResource(resId)
            return this
        }
    }

    data class BindMap(val viewType: Int, val delegate: BaseDelegate)

}
