/*
 * Compares list items for DiffUtil: when both items are ItemVO, the identity and content checks go
 * to the item's own methods; otherwise both checks use equals, so such items count as the same
 * item only when fully equal.
 */
package cn.dralatia.filoink.recyclerview

import androidx.recyclerview.widget.DiffUtil
import cn.dralatia.android.quuikit.sweetadapter.ItemVO

class SimpleDiffCallback<T : Any> : DiffUtil.ItemCallback<T>() {
    override fun areItemsTheSame(oldItem: T, newItem: T): Boolean {
        return if (oldItem is ItemVO && newItem is ItemVO) {
            @Suppress("UNCHECKED_CAST")
            oldItem.areItemsTheSame(newItem)
        } else {
            oldItem == newItem
        }
    }

    override fun areContentsTheSame(oldItem: T, newItem: T): Boolean {
        return if (oldItem is ItemVO && newItem is ItemVO) {
            @Suppress("UNCHECKED_CAST")
            oldItem.areContentsTheSame(newItem)
        } else {
            oldItem == newItem
        }
    }
}
