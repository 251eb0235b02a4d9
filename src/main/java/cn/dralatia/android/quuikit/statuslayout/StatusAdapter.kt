/*
 * Holds the status items and a list of delegates, and for each item picks the first delegate whose
 * isForViewType accepts it, both to create and to bind its view. Delegates must be added with add
 * before the layout renders, and when two accept the same item the one added earlier wins.
 * initialize attaches the adapter to its layout; update swaps the list and notifies.
 */
package cn.dralatia.android.quuikit.statuslayout

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.dralatia.android.quuikit.QuUICachedAdapter

class StatusAdapter(
    private var items: List<StatusVO>,
    private val statusLayout: QuStatusLayout
) : QuUICachedAdapter<StatusVO>() {

    /**
     * Wraps one item view for a single bind; onBindView makes a new one each call, so the id cache
     * in views lasts only for that bind.
     */
    class VH(val containerView: View) {
        private val views = SparseArray<View>()

        @Suppress("UNCHECKED_CAST")
        fun <T : View> getView(id: Int): T {
            return (views.get(id) ?: containerView.findViewById<View>(id).also {
                views.put(id, it)
            }) as T
        }

        fun <T> bind(
            mapper: () -> T,
            binder: VH.(T) -> Unit
        ) {
            binder(mapper())
        }

        fun setText(id: Int, text: String): VH {
            getView<TextView>(id).text = text
            return this
        }

        fun setImageResource(id: Int, resId: Int): VH {
            getView<ImageView>(id).setImageResource(resId)
            return this
        }

        fun ifShow(id: Int, predicate: () -> Boolean) {
            getView<View>(id).visibility = if (predicate()) View.VISIBLE else View.GONE
        }
    }

    private val bindMap: MutableList<BaseDelegate> = mutableListOf()

    override fun onCreateView(parent: ViewGroup, position: Int): View {
        items[position].run {
            // first throws NoSuchElementException when no delegate accepts the item.
            bindMap.first {
                it.isForViewType(this)
            }.run {
                onCreateView(LayoutInflater.from(parent.context), parent, position)
            }
        }.run {
            return this
        }
    }

    override fun onBindView(view: View, data: StatusVO) {
        bindMap.first{
            it.isForViewType(data)
        }.apply {
            onBindHolder(VH(view), data)
        }
    }

    override fun itemCount(): Int {
        return items.size
    }

    fun getItem(position: Int): StatusVO {
        return items[position]
    }

    fun add(delegate: BaseDelegate): StatusAdapter {
        bindMap.add(delegate)
        return this
    }

    fun initialize() {
        statusLayout.setAdapter(this)
    }

    fun update(newItems: List<StatusVO>) {
        this.items = newItems
        notifyDataSetChanged()
    }
}
