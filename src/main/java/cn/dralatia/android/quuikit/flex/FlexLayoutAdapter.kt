/*
 * Feeds a list of ItemVO to a QuFlexLayout through registered BaseDelegate instances. Delegates
 * are added with addDelegate; initialize then attaches the adapter, which makes the layout render
 * at once. update swaps the list and notifies observers, so the layout re-renders. For each item,
 * the first delegate whose isForViewType returns true creates and binds its view.
 */
package cn.dralatia.android.quuikit.flex

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.dralatia.android.quuikit.QuUICachedAdapter

class FlexLayoutAdapter(private var items: List<ItemVO>, private val flexLayout: QuFlexLayout) : QuUICachedAdapter<ItemVO>() {
    /**
     * Kept in registration order and searched front to back, so the first accepting delegate wins;
     * first throws NoSuchElementException when no delegate accepts an item.
     */
    private val bindMap = mutableListOf<BaseDelegate>()
    override fun onCreateView(parent: ViewGroup, position: Int): View {
        bindMap.first { it.isForViewType(items[position]) }.let {
            val inflater = LayoutInflater.from(parent.context)
            val view = it.onCreateView(inflater, parent, items[position])
            // This holder exists only for onCreateHolder and is dropped afterwards; only the view
            // is returned.
            val vh = VH(view)
            it.onCreateHolder(vh)
            return view
        }
    }

    override fun onBindView(view: View, data: ItemVO) {
        // A fresh VH is built on every bind, so its cached view lookups do not survive between
        // binds.
        bindMap.first { it.isForViewType(data) }.onBindHolder(VH(view), data)
    }

    override fun itemCount(): Int = items.size

    fun addDelegate(delegate: BaseDelegate): FlexLayoutAdapter {
        bindMap.add(delegate)
        return this
    }

    fun initialize() {
        flexLayout.adapter = this
    }

    fun getItem(position: Int): ItemVO {
        return items[position]
    }

    fun update(items: List<ItemVO>) {
        this.items = items
        notifyDataSetChanged()
    }

    class VH(val containerView: View) {
        private val views = SparseArray<View>()

        inline fun <T> bind(mapper: () -> T, block: VH.(T) -> Unit) {
            block(mapper())
        }

        @Suppress("UNCHECKED_CAST")
        fun <T : View> getView(id: Int): T {
            // Looked-up views are cached by id
            var view = views[id]
            // Views are looked up once per id and then reused. A missing id is cached as null and
            // is looked up again on the next call.
            if (view == null) {
                view = containerView.findViewById(id)
                views.put(id, view)
            }
            return view as T
        }

        fun setText(id: Int, text: String): VH {
            getView<TextView>(id).text = text
            return this
        }

        fun setImageResource(id: Int, resId: Int): VH {
            getView<ImageView>(id).setImageResource(resId)
            return this
        }
    }
}
