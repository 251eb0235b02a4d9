/*
 * Contract for one row kind in SweetAdapter: the first delegate whose isForViewType accepts a
 * position creates and binds that row's holder. The lifecycle hooks default to doing nothing.
 */
package cn.dralatia.android.quuikit.sweetadapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.dralatia.android.quuikit.sweetadapter.SweetAdapter.VH

abstract class BaseDelegate {

  abstract fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View
  abstract fun onBindHolder(items: List<ItemVO>, holder: VH, position: Int, payloads: List<Any>)
  /**
   * When several delegates accept a position, registration order decides which one handles it.
   */
  abstract fun isForViewType(items: List<ItemVO>, position: Int): Boolean

  open fun onCreateHolder(holder: VH, items: List<ItemVO>) = Unit

  open fun onViewRecycled(holder: VH) = Unit

  open fun onFailedToRecycleView(holder: VH): Boolean = false

  open fun onViewDetachedFromWindow(holder: VH) = Unit

  open fun onViewAttachedToWindow(holder: VH) = Unit
}
