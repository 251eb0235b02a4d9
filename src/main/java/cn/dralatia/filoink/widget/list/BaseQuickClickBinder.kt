package cn.dralatia.filoink.widget.list

import android.os.SystemClock
import android.view.View
import com.chad.library.adapter.base.binder.BaseItemBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * An item binder whose row and child clicks arrive as onQuickClick / onChildQuickClick, with a
 * second tap within 500 ms of the last one dropped, as throttleFirstClick does for views.
 */
abstract class BaseQuickClickBinder<T, VH : BaseViewHolder> : BaseItemBinder<T, VH>() {

    private var lastClickAt = 0L

    override fun onClick(holder: VH, view: View, data: T, position: Int) {
        if (acceptClick()) onQuickClick(holder, view, data, position)
    }

    override fun onChildClick(holder: VH, view: View, data: T, position: Int) {
        if (acceptClick()) onChildQuickClick(holder, view, data, position)
    }

    open fun onQuickClick(holder: VH, view: View, data: T, position: Int) {}

    open fun onChildQuickClick(holder: VH, view: View, data: T, position: Int) {}

    private fun acceptClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickAt < 500) return false
        lastClickAt = now
        return true
    }
}
