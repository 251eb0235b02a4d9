/*
 * RecyclerView adapter for ViewPager2 that picks a BaseDelegate per position and applies item
 * lists through AsyncListDiffer. Add delegates and set the page-change lambda first, then call
 * initialize, which sets the orientation, registers the callback and attaches the adapter. Every
 * lookup matches in the order delegates were added.
 */
package cn.dralatia.android.quuikit.viewpager2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

@Suppress("unused")
class ViewPager2Adapter(
    private val viewPager2: ViewPager2,
    @RecyclerView.Orientation private val orientation: Int
): RecyclerView.Adapter<ViewPager2Holder>() {

    /**
     * Only read in initialize, so it must be set before that call; setting it later has no effect.
     */
    private var onPageChangeListener: ((OnPageChangeCallbackImpl.() -> Unit))? = null

    fun setOnPageChangeListener(action: (OnPageChangeCallbackImpl.() -> Unit)): ViewPager2Adapter {
        this.onPageChangeListener = action
        return this
    }

    /**
     * The differ diffs submitted lists off the main thread and sends the resulting updates to this
     * adapter; items keeps showing the previous list until the new one is committed.
     */
    private val differ = AsyncListDiffer(this, DiffItemCallbackImpl())
    private val items: List<ItemVO>
        get() = differ.currentList
    fun update(newItems: List<ItemVO>) {
        differ.submitList(newItems)
    }

    private data class BindMap(val type: Int, val delegate: BaseDelegate)
    private val bindMap = mutableListOf<BindMap>()

    fun add(delegate: BaseDelegate): ViewPager2Adapter {
        /**
         * The view type is the delegate's index, so types run 0, 1, 2 in the order delegates were
         * added.
         */
        bindMap.add(BindMap(bindMap.size, delegate))
        return this
    }

    override fun getItemViewType(position: Int): Int {
        // The first delegate that accepts the position wins; if none accepts it, first throws
        // NoSuchElementException.
        return bindMap.first { bindMap ->
            bindMap.delegate.isForViewType(items, position)
        }.type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewPager2Holder {
        // The type is that delegate's index, so it always finds the delegate that getItemViewType
        // chose.
        val delegate = bindMap.first { bindMap ->
            bindMap.type == viewType
        }.delegate

        val inflater = LayoutInflater.from(parent.context)
        val view = delegate.onCreateView(inflater, parent)
        val holder = ViewPager2Holder(view)

        // Receives the list current at creation time; later updates do not reach this call.
        delegate.onHolderCreated(holder, items)

        return holder
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewPager2Holder, position: Int, payloads: MutableList<Any>) {
        onBindViewHolderInternal(holder, position, payloads)
    }

    override fun onBindViewHolder(holder: ViewPager2Holder, position: Int) {
        onBindViewHolderInternal(holder, position, null)
    }

    private fun onBindViewHolderInternal(holder: ViewPager2Holder, position: Int, payloads: List<Any>?) {
        // The delegate is chosen again by position, not by the holder's view type, using the same
        // first-match rule.
        val delegate = bindMap.first { it.delegate.isForViewType(items, position) }.delegate

        // A full bind, or an empty payload list, reaches the delegate as an empty list.
        delegate.onBindHolder(
            items, holder, position,
            if (payloads != null && payloads.isNotEmpty()) payloads.toList() else listOf()
        )
    }

    fun initialize(): ViewPager2Adapter {
        this.viewPager2.orientation = orientation

        // If no lambda was set, a callback with no handlers is registered.
        this.viewPager2._registerOnPageChangeCallback(onPageChangeListener)
        this.viewPager2.adapter = this

        return this
    }
}
