/*
 * Shows the bound email on the shared user-centre item layout, or a prompt text when the email is
 * empty. The row's enabled state, and with it whether taps reach the callback, is taken from the
 * email being empty, and State equality drives both adapter comparisons.
 */
package cn.dralatia.filoink.account_module.userCentre.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.dralatia.android.quuikit.sweetadapter.BaseDelegate
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.SweetAdapter
import cn.dralatia.filoink.R

class EmailDelegate(private val onItemClick: (State) -> Unit) : BaseDelegate() {

    override fun isForViewType(items: List<ItemVO>, position: Int): Boolean = items[position] is State

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View = inflater.inflate(
        R.layout.delegate_user_centre_item, parent, false
    )

    override fun onBindHolder(items: List<ItemVO>, holder: SweetAdapter.VH, position: Int, payloads: List<Any>) {
        holder.bind({ items[position] as State }) {
            this.setText(com.dralatia.lvtong.R.id.tv_title, it.title)
            // content falls back to the prompt text only for an empty string, so a blank email
            // made of spaces is shown as it is.
            this.setText(com.dralatia.lvtong.R.id.tv_content, it.content)
            this.ifShow(R.id.iv_arrow) { it.isEnabled }
            this.containerView.setOnClickListener { _ -> onItemClick(it) }
            // A disabled view does not deliver clicks, so once an email is bound the listener set
            // above stays silent. The flag is set on every bind because recycled views keep the
            // previous row's state.
            this.containerView.isEnabled = it.isEnabled
        }
    }

    data class State(val title: String, val email: String) : ItemVO {
        val content: String get() = if (email.isEmpty()) "去绑定" else email

        // Only clickable while no email is bound yet
        val isEnabled: Boolean get() = email.isEmpty()

        override fun areItemsTheSame(oldItem: ItemVO): Boolean = this == oldItem

        override fun areContentsTheSame(oldItem: ItemVO): Boolean = this == oldItem
    }
}
