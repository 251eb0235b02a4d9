/*
 * Renders an app-version row in a SweetAdapter list. The adapter calls isForViewType to claim
 * State items, onCreateView to inflate the shared user-centre item layout, and onBindHolder to
 * fill in the title and version text. State uses data-class equality for both diff checks, so any
 * change to a field counts as a different item.
 */
package cn.dralatia.filoink.account_module.userCentre.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.dralatia.android.quuikit.sweetadapter.BaseDelegate
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.SweetAdapter
import cn.dralatia.filoink.R

class UpdateDelegate : BaseDelegate() {
    data class State(
        val title: String,
        val version: String
    ) : ItemVO {
        fun getContent(): String {
            // For example, a version of "1.2.0" gives the label followed by "V1.2.0". The caller
            // supplies the version without the V prefix.
            return String.format("当前版本：V%s", this.version)
        }

        override fun areItemsTheSame(oldItem: ItemVO): Boolean {
            return this == oldItem
        }

        override fun areContentsTheSame(oldItem: ItemVO): Boolean {
            return this == oldItem
        }
    }

    override fun isForViewType(items: List<ItemVO>, position: Int): Boolean {
        return items[position] is State
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View {
        return inflater.inflate(R.layout.delegate_user_centre_item, parent, false)
    }

    override fun onBindHolder(items: List<ItemVO>, holder: SweetAdapter.VH, position: Int, payloads: List<Any>) {
        holder.bind({ items[position] as State }) { data: State ->
            setText(R.id.tv_title, data.title)
            setText(R.id.tv_content, data.getContent())
            // The lambda returns false, so the arrow is hidden on every bind and this row never
            // shows a navigation hint.
            ifShow(R.id.iv_arrow) { false }
        }
    }
}
