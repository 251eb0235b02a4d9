/*
 * Adapter that builds and binds tab views for QuTabLayout through exactly one BaseDelegate. The
 * expected chain is bind, addDelegate, an optional addOnTabSelectedListener, and then initialize,
 * which hands the adapter to the layout. A delegate must be added before any view is created or
 * bound, because both paths use first(), which throws on an empty list. update swaps in the new
 * item list and calls notifyDataSetChanged.
 */
package cn.dralatia.android.quuikit.tablayout

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.dralatia.android.quuikit.QuUICachedAdapter

class TabLayoutAdapter(
    private var items: List<TabVO>,
    private val tabLayout: QuTabLayout
) : QuUICachedAdapter<TabVO>() {

    private val bindMap = mutableListOf<BaseDelegate>()

    override fun onCreateView(
        parent: ViewGroup,
        position: Int
    ): View {
        val delegate = bindMap.first() // 单一模式

        val inflater = LayoutInflater.from(parent.context)
        val view = delegate.onCreateView(inflater, parent, items[position])
        // The VH built here is dropped after onCreateHolder, and onBindView makes a new one on
        // each call, so a VH's id cache lasts only one call.
        delegate.onCreateHolder(VH(view))
        return view
    }

    override fun onBindView(view: View, data: TabVO) {
        val delegate = bindMap.first() // 单一模式
        delegate.onBindHolder(VH(view), data)
    }

    override fun itemCount(): Int {
        return items.size
    }

    fun addDelegate(delegate: BaseDelegate): TabLayoutAdapter {

        // Adding a second delegate throws an IllegalStateException.
        check(bindMap.isEmpty()) { "only support single delegate" }

        bindMap.add(delegate)
        return this
    }

    fun addOnTabSelectedListener(
        init: OnTabSelectedListenerImpl.() -> Unit
    ): TabLayoutAdapter {
        tabLayout._addOnTabSelectedListener(init)
        return this
    }

    fun initialize() {
        tabLayout.adapter = this
    }

    fun getItem(position: Int): TabVO {
        return items[position]
    }

    class VH(
        val containerView: View
    ) {
        private val views = SparseArray<View>()

        fun <T> bind(
            mapper: () -> T,
            block: VH.(T) -> Unit
        ) {
            block.invoke(this, mapper.invoke())
        }

        // AndroidExtension 最简版本
        fun <T : View> getView(id: Int): T {
            // On a miss this calls findViewById and stores the result even when it is null. The
            // cast to T is unchecked.
            return (views[id] ?: run {
                val result: View? = containerView.findViewById<T>(id)
                views.put(id, result)
                result
            }) as T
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

    fun update(newItems: List<TabVO>) {
        this.items = newItems
        super.notifyDataSetChanged()
    }
}
