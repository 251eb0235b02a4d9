/*
 * Draws a read-only phone-information row. Items that are MobileDelegate.State get the shared
 * user-centre item layout. Their title and content text come from the state, and the arrow icon
 * follows showArrow. Unlike the logout and password rows, no click listener is attached.
 */
package cn.dralatia.filoink.account_module.userCentre.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.dralatia.android.quuikit.sweetadapter.BaseDelegate
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.SweetAdapter
import cn.dralatia.filoink.R

/**
 *
 * desc   :手机信息
 */
class MobileDelegate : BaseDelegate() {
    override fun isForViewType(items: List<ItemVO>, position: Int): Boolean {
        return items[position] is MobileDelegate.State
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View {
        return inflater.inflate(
            R.layout.delegate_user_centre_item,
            parent,
            false
        )
    }

    override fun onBindHolder(items: List<ItemVO>, holder: SweetAdapter.VH, position: Int, payloads: List<Any>) {
        // ifShow is given a lambda that returns showArrow, so the arrow's visibility is decided
        // again on every bind.
        holder.bind(
            mapper = { items[position] as MobileDelegate.State },
            binder = { data ->
                setText(com.dralatia.lvtong.R.id.tv_title, data.title)
                setText(com.dralatia.lvtong.R.id.tv_content, data.content)
                ifShow(R.id.iv_arrow) { data.showArrow }
            }
        )
    }


    data class State(
        val title: String,
        val content: String,
        val showArrow: Boolean
    ) : ItemVO {
        /**
         * Identity uses full data-class equality. Changing title, content or showArrow therefore
         * makes a different item, not the same item with new contents. areContentsTheSame only
         * decides anything for states that are already equal.
         */
        override fun areItemsTheSame(oldItem: ItemVO): Boolean {
            return this == oldItem
        }

        override fun areContentsTheSame(oldItem: ItemVO): Boolean {
            return this == oldItem
        }
    }

}
