/*
 * A built-in delegate for blank gap rows. It matches items of type State and inflates the space
 * layout. On each bind it sets the row height from the item's size and fills the row with the
 * item's color, which is transparent unless one is given. Both steps run inside the holder's bind
 * scope, which supplies layoutParams and containerView.
 */
package cn.dralatia.android.quuikit.sweetadapter.buildin

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.dralatia.android.quuikit.R
import cn.dralatia.android.quuikit.sweetadapter.BaseDelegate
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.SweetAdapter

/**
 * 占位空间
 */
class Space : BaseDelegate() {
    override fun isForViewType(items: List<ItemVO>, position: Int): Boolean {
        return items[position] is State
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View {
        return inflater.inflate(R.layout.delegate_space, parent, false)
    }

    override fun onBindHolder(items: List<ItemVO>, holder: SweetAdapter.VH, position: Int, payloads: List<Any>) {
        holder.bind({ items[position] as State }) { data ->
            layoutParams {
                // size is given in dp per State's own comment, so it goes through .dp before
                // becoming the height rather than being assigned raw.
                height = data.size.dp
            }
            containerView.setBackgroundColor(data.color)
        }
    }

    data class State(
        /** 大小. 单位: dp */
        val size: Int,
        /** 背景颜色. 默认透明 */
        val color: Int = Color.TRANSPARENT
    ) : ItemVO {
        /**
         * Equality covers both size and color, so changing either makes the diff treat the row as
         * a new item.
         */
        override fun areItemsTheSame(oldItem: ItemVO): Boolean = this == oldItem
        override fun areContentsTheSame(oldItem: ItemVO): Boolean = this == oldItem
    }
}
