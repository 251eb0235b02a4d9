/*
 * Lets DiffUtil compare items by asking the new item to judge itself against the old one, so each
 * ItemVO type decides identity, content equality and change payload.
 */
package cn.dralatia.android.quuikit.viewpager2

import androidx.recyclerview.widget.DiffUtil

class DiffItemCallbackImpl: DiffUtil.ItemCallback<ItemVO>() {

    override fun areItemsTheSame(oldItem: ItemVO, newItem: ItemVO): Boolean {
        return newItem.areItemsTheSame(oldItem)
    }

    override fun areContentsTheSame(oldItem: ItemVO, newItem: ItemVO): Boolean {
        return newItem.areContentsTheSame(oldItem)
    }

    override fun getChangePayload(oldItem: ItemVO, newItem: ItemVO): Any? {
        // A non-empty payload reaches the delegate's onBindHolder as its payloads list.
        return newItem.getChangePayload(oldItem)
    }
}
