/*
 * A built-in delegate that claims list items of type State, inflates the divider layout for each
 * row it claims, and paints that whole row with the item's color on every bind. isForViewType
 * picks the delegate, onCreateView builds the row view, and onBindHolder recolors it.
 */
package cn.dralatia.android.quuikit.sweetadapter.buildin

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.ColorInt
import cn.dralatia.android.quuikit.R
import cn.dralatia.android.quuikit.sweetadapter.BaseDelegate
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.SweetAdapter

/**
 * 分割线
 */
class Divider : BaseDelegate() {
    override fun isForViewType(items: List<ItemVO>, position: Int): Boolean = items[position] is State
    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup) =
        inflater.inflate(R.layout.delegate_divider, parent, false)

    override fun onBindHolder(items: List<ItemVO>, holder: SweetAdapter.VH, position: Int, payloads: List<Any>) {
        holder.bind({ items[position] as State }) { data ->
            containerView.setBackgroundColor(data.color)
        }
    }

    /**
     * Diffing relies on data-class equality, so two dividers are the same item only when their
     * colors match. A color change therefore counts as a different item, not a content update.
     */
    data class State(@ColorInt val color: Int = Color.parseColor("#1F110733")) : ItemVO {
        override fun areItemsTheSame(oldItem: ItemVO) = this == oldItem
        override fun areContentsTheSame(oldItem: ItemVO) = this == oldItem
    }
}
