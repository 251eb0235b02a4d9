/*
 * A base adapter that recycles item views through a pool and notifies registered observers when
 * the data changes. getView reuses views handed back through cache before it calls onCreateView.
 * The pool holds at most 12 views.
 */
package cn.dralatia.android.quuikit

import android.database.DataSetObservable
import android.database.DataSetObserver
import android.view.View
import android.view.ViewGroup
import androidx.core.util.Pools

/**
 * 请参照ListAdapter进行开发
 */
abstract class QuUICachedAdapter<T> {
    private val pools: Pools.Pool<View> = Pools.SimplePool(12)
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

    fun getView(parent: ViewGroup, position: Int): View {
        // A pooled view comes back unbound and the position is ignored, so callers must bind it
        // through onBindView themselves.
        return pools.acquire() ?: onCreateView(parent, position)
    }

    fun cache(view: View) {
        // Releasing a view that is already pooled throws; when the pool is full the view is simply
        // not kept.
        pools.release(view)
    }

    abstract fun onCreateView(parent: ViewGroup, position: Int): View
    abstract fun onBindView(view: View, data: T)
    abstract fun itemCount(): Int
}
