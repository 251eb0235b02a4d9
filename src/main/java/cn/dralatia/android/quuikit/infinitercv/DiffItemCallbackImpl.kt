package cn.dralatia.android.quuikit.infinitercv

import androidx.recyclerview.widget.DiffUtil

/**
 * Asks the new item, so its class's overrides decide identity, contents and payload.
 */
class DiffItemCallbackImpl : DiffUtil.ItemCallback<ItemVO>() {

    override fun areItemsTheSame(oldItem: ItemVO, newItem: ItemVO): Boolean {
        return newItem.areItemsTheSame(oldItem)
    }

    override fun areContentsTheSame(oldItem: ItemVO, newItem: ItemVO): Boolean {
        return newItem.areContentsTheSame(oldItem)
    }

    override fun getChangePayload(oldItem: ItemVO, newItem: ItemVO): Any? {
        return newItem.getChangePayload(oldItem)
    }
}
