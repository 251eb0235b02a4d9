/*
 * Holds the fragment list for a QuPage and notifies registered observers. initialize makes this
 * the pager's adapter, which registers the pager's observer and renders once. update swaps the
 * list silently, so notifyDataSetChanged must follow for the pager to redraw.
 */
package cn.dralatia.android.quuikit.page

import android.database.DataSetObservable
import android.database.DataSetObserver

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

class PageFragmentAdapter(
    private var items: List<Fragment>,
    private val pager: QuPage,
    val manager: FragmentManager
) {

    private val dataSetObservable = DataSetObservable()

    fun registerDataSetObserver(observer: DataSetObserver) {
        dataSetObservable.registerObserver(observer)
    }

    fun unregisterDataSetObserver(observer: DataSetObserver) {
        dataSetObservable.unregisterObserver(observer)
    }

    fun notifyDataSetChanged() {
        dataSetObservable.notifyChanged()
    }

    /**
     * 为了区分 fragment 我们用 item::class.java.simpleName + position 作为 tag
     */
    fun getTag(position: Int): String {
        // The tag depends on position; for example, a class named ListFragment at index 0 gives
        // ListFragment0.
        return items[position]::class.java.simpleName + position
    }

    fun getCount(): Int {
        return items.size
    }

    fun getItem(position: Int): Fragment {
        return items[position]
    }

    fun initialize() {
        pager.adapter = this
    }

    fun update(items: List<Fragment>) {
        this.items = items
    }

}
