/*
 * Per-item-type strategy for FlexLayoutAdapter: the first delegate whose isForViewType accepts an
 * item creates its view, sets up the holder and binds data.
 */
package cn.dralatia.android.quuikit.flex

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class BaseDelegate {

    abstract fun isForViewType(item: ItemVO): Boolean

    abstract fun onCreateView(inflater: LayoutInflater, parent: ViewGroup, item: ItemVO): View
    open fun onCreateHolder(holder: FlexLayoutAdapter.VH) {}

    abstract fun onBindHolder(holder: FlexLayoutAdapter.VH, data: ItemVO)

}
