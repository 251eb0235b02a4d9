/*
 * Shows a title and a size on the shared user-centre item layout, with the arrow icon hidden on
 * every bind. A tap passes the bound State to the callback, and State equality drives both adapter
 * comparisons.
 */
package cn.dralatia.filoink.account_module.userCentre.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.dralatia.android.quuikit.sweetadapter.BaseDelegate
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.SweetAdapter
import cn.dralatia.filoink.R

class ClearDelegate(private val onItemClick: (State) -> Unit) : BaseDelegate() {

    override fun isForViewType(items: List<ItemVO>, position: Int): Boolean = items[position] is State

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View = inflater.inflate(
        R.layout.delegate_user_centre_item, parent, false
    )

    override fun onBindHolder(items: List<ItemVO>, holder: SweetAdapter.VH, position: Int, payloads: List<Any>) {
        // The cast assumes isForViewType matched this position.
        holder.bind({ items[position] as State }) {
            this.setText(com.dralatia.lvtong.R.id.tv_title, it.title)
            this.setText(com.dralatia.lvtong.R.id.tv_content, it._content)
            this.ifShow(R.id.iv_arrow) { false }
            this.containerView.setOnClickListener { _ -> onItemClick(it) }
        }
    }

    data class State(val title: String, val size: Long) : ItemVO {
        // Size shown in megabytes with one decimal place
        val _content get() = String.format("%.1fM", size / MB)

        override fun areItemsTheSame(oldItem: ItemVO): Boolean = this == oldItem

        override fun areContentsTheSame(oldItem: ItemVO): Boolean = this == oldItem
    }

    companion object {
        /**
         * The float constant forces float division in _content, so a size of 1572864 gives 1.5 and
         * shows as "1.5M". An integer constant would truncate the result to a whole number, and
         * the decimal separator follows the default locale.
         */
        private const val MB = 1024 * 1024f
    }
}
