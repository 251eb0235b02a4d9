/*
 * Shortcuts for creating a SweetAdapter and for pushing items to it.
 */
package cn.dralatia.android.quuikit.sweetadapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

inline fun RecyclerView.bind(manager: RecyclerView.LayoutManager = LinearLayoutManager(context)): SweetAdapter {

  return SweetAdapter(this, manager)
}

/**
 * Does nothing when the attached adapter is not a SweetAdapter.
 */
inline fun RecyclerView.update(newItems: List<ItemVO>) {
  (adapter as? SweetAdapter)?.update(newItems)
}
