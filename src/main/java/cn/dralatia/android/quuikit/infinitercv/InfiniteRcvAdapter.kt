/*
 * Turns a RecyclerView into a horizontal, snap-paged carousel that loops endlessly and advances
 * itself on a timer. The Builder registers delegates, whose registration index becomes the view
 * type, and the adapter forwards creation, binding and lifecycle calls to the matching delegate.
 * update pads the list with a copy of the last item in front and of the first at the end, so
 * OnScrollListenerImpl can jump from a copy to its real page. Scroll states from that listener
 * start and stop the Rx timer.
 */
package cn.dralatia.android.quuikit.infinitercv

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * Both constructors are private, so instances come only from Builder.build, and building already
 * configures recyclerView in init.
 */
class InfiniteRcvAdapter private constructor(
    private val recyclerView: RecyclerView,
    private val manager: LinearLayoutManager,
    private val snapHelper: SnapHelper,
    private val bindMap: MutableList<BindMap>,
    private val interval: Long,
    private val onPageChangeListener: ((position: Int) -> Unit)?
) : RecyclerView.Adapter<InfiniteRcvAdapter.VH>() {

    /**
     * The differ computes changes with DiffItemCallbackImpl and dispatches them to this adapter;
     * items reads its current list.
     */
    private val differ: AsyncListDiffer<ItemVO> = AsyncListDiffer(
        this,
        DiffItemCallbackImpl()
    )

    private constructor(builder: Builder) : this(
        builder.recyclerView,
        LinearLayoutManager(builder.recyclerView.context, LinearLayoutManager.HORIZONTAL, false),
        PagerSnapHelper(),
        builder.bindMap.toMutableList(),
        builder.interval,
        builder.onPageChangeListener
    )

    /**
     * Once update has run, this is the padded list, so position 0 and the last position are copies
     * rather than real pages.
     */
    private val items: MutableList<ItemVO>
        get() = differ.currentList

    /**
     * Idle restarts the timer once any scroll settles, and dragging disposes it so the timer does
     * not scroll under the finger; settling leaves the timer as it is.
     */
    private val onStateChangeListener: ((state: Int) -> Unit) = {
        when (it) {
            RecyclerView.SCROLL_STATE_IDLE -> autoScroll()
            RecyclerView.SCROLL_STATE_DRAGGING -> stopAutoScroll()
        }
    }

    data class BindMap(val type: Int, val delegate: BaseDelegate)

    class Builder(val recyclerView: RecyclerView) {
        var interval = 5000L
            private set
        var onPageChangeListener: ((position: Int) -> Unit)? = null
            private set
        val bindMap = mutableListOf<BindMap>()

        fun setInterval(interval: Long): Builder {
            this.interval = interval
            return this
        }

        fun setOnPageChangeListener(listener: (position: Int) -> Unit): Builder {
            this.onPageChangeListener = listener
            return this
        }

        fun addDelegate(delegate: BaseDelegate): Builder {
            // The type is the list size before adding, so delegates get 0, 1, 2 in registration
            // order.
            this.bindMap.add(BindMap(bindMap.size, delegate))
            return this
        }

        fun build(): InfiniteRcvAdapter {
            return InfiniteRcvAdapter(this)
        }
    }

    init {
        recyclerView.layoutManager = manager
        recyclerView.adapter = this
        recyclerView.addOnScrollListener(
            OnScrollListenerImpl(
                this,
                manager,
                onPageChangeListener,
                onStateChangeListener
            )
        )
        snapHelper.attachToRecyclerView(recyclerView)

        // Posted so it runs after the current work on the view; position 1 is the first real item
        // of the padded list.
        recyclerView.post {
            scrollToPosition(1)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The first accepting delegate wins when several accept; if none accepts, first throws
        // NoSuchElementException.
        return bindMap.first { it.delegate.isForViewType(items, position) }.type
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val delegate = bindMap.first { it.type == viewType }.delegate
        val inflater = LayoutInflater.from(parent.context)
        return delegate.onCreateViewHolder(inflater, parent)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        onBindViewHolderInternal(holder, position, null)
    }

    override fun onBindViewHolder(holder: VH, position: Int, payloads: MutableList<Any>) {
        onBindViewHolderInternal(holder, position, payloads)
    }

    private fun onBindViewHolderInternal(
        holder: VH,
        position: Int,
        payloads: MutableList<Any>?
    ) {
        // The delegate is chosen again by isForViewType rather than by holder.itemViewType, so it
        // matches the one that created the holder only if isForViewType answers the same for this
        // position.
        val delegate: BaseDelegate = bindMap.first { it.delegate.isForViewType(items, position) }.delegate
        // Delegates always receive a non-null list, and an empty one means a full bind.
        val payload: MutableList<Any> = if (payloads.isNullOrEmpty()) mutableListOf() else payloads
        delegate.onBindViewHolder(items, holder, position, payload)
    }

    override fun onViewRecycled(holder: VH) {
        // The lifecycle callbacks look up the delegate by the view type the holder was created
        // with.
        bindMap.first { it.type == holder.itemViewType }.delegate.onViewRecycled(holder)
    }

    override fun onFailedToRecycleView(holder: VH): Boolean {
        return bindMap.first { it.type == holder.itemViewType }.delegate.onFailedToRecycleView(holder)
    }

    override fun onViewAttachedToWindow(holder: VH) {
        bindMap.first { it.type == holder.itemViewType }.delegate.onViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: VH) {
        bindMap.first { it.type == holder.itemViewType }.delegate.onViewDetachedFromWindow(holder)
    }

    fun update(newItems: List<ItemVO>) {
        // An empty list is ignored, so the previous items and realItemCount stay.
        if (newItems.isEmpty()) return
        realItemCount = newItems.size
        // Wrap the list with the last item in front and the first item at the end for endless paging
        val mutableList = mutableListOf(newItems.last())
        mutableList.addAll(newItems)
        mutableList.add(newItems.first())
        differ.submitList(mutableList)
    }

    private var disposable: Disposable? = null

    private var realItemCount = 0

    fun autoScroll() {
        // While a timer is still running this returns, so repeated idle callbacks do not stack
        // timers.
        if (disposable?.isDisposed == false) return
        disposable = Flowable.interval(interval, TimeUnit.MILLISECONDS)
            .filter { realItemCount > 0 }
            .map {
                // Tick n becomes (n % realItemCount) + 1, and the subscriber adds 1 more; with 3
                // real items, ticks 0, 1, 2, 3 scroll to positions 2, 3, 4, 2, and position 4 is
                // the copy of the first item that the scroll listener swaps for position 1.
                return@map (it % realItemCount) + 1
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                smoothScrollToPosition(it.toInt() + 1)
            }
    }

    fun stopAutoScroll() {
        // Once disposed, the guard in autoScroll lets the next call start a fresh timer.
        disposable?.dispose()
    }

    private fun scrollToPosition(position: Int) {
        recyclerView.scrollToPosition(position)
    }

    private fun smoothScrollToPosition(position: Int) {
        recyclerView.smoothScrollToPosition(position)
    }

    class VH(val containerView: View) : RecyclerView.ViewHolder(containerView) {

        private val views = SparseArray<View>()


        /**
         * mapper runs first and its result is passed to block with this holder as receiver, so a
         * delegate can cast its data and call setText or setImageResource directly.
         */
        fun <T> bind(mapper: () -> T, block: VH.(T) -> Unit) {
            block.invoke(this, mapper.invoke())
        }

        @Suppress("UNCHECKED_CAST")
        fun <T : View> getView(id: Int): T {
            // Found views are cached by id, so findViewById runs only on a miss.
            val view = views[id]
            if (view == null) {
                val v = containerView.findViewById<View>(id)
                views.put(id, v)
                return v as T
            }
            return view as T
        }

        /**
         * Returns this so that calls can be chained.
         */
        fun setText(id: Int, text: String): VH {
            val textView = getView<TextView>(id)
            textView.text = text
            return this
        }

        fun setImageResource(id: Int, resId: Int): VH {
            val imageView = getView<ImageView>(id)
            imageView.setImageResource(resId)
            return this
        }
    }
}
