/*
 * Supplies one kind of list row to the adapter: isForViewType claims positions that hold an
 * AuthDelegate.State, onCreateView inflates the auth row layout, and onBindHolder fills it from
 * that State. Binding sets the title, hands the auth type and status to the AuthView, and reports
 * row taps through the constructor callback.
 */
package cn.dralatia.filoink.account_module.userCentre.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.dralatia.android.quuikit.sweetadapter.BaseDelegate
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.SweetAdapter
import cn.dralatia.filoink.R
import cn.dralatia.filoink.account_module.widgets.AuthView

class AuthDelegate(private val onItemClick: (State) -> Unit) : BaseDelegate() {

    override fun isForViewType(items: List<ItemVO>, position: Int): Boolean = items[position] is State

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View = inflater.inflate(
        R.layout.delegate_user_centre_auth, parent, false
    )

    override fun onBindHolder(items: List<ItemVO>, holder: SweetAdapter.VH, position: Int, payloads: List<Any>) {
        // The cast depends on isForViewType having matched this position, so an item of any other
        // type here would throw ClassCastException.
        holder.bind({ items[position] as State }) {
            this.setText(com.dralatia.lvtong.R.id.tv_title, it.title)
            (this.getView(R.id.auth_view) as AuthView).bindState(AuthView.State(it.authType, it.authStatus, false))
            // The listener captures the State bound at this point, and each rebind replaces it
            // with a listener for the new item.
            this.containerView.setOnClickListener { _ -> onItemClick(it) }
        }
    }

    data class State(val title: String, val authType: Int, val authStatus: Int) : ItemVO {
        /**
         * Whole-object equality is used as item identity, so a changed status or title counts as a
         * different item, not a content change.
         */
        override fun areItemsTheSame(oldItem: ItemVO): Boolean = this == oldItem

        override fun areContentsTheSame(oldItem: ItemVO): Boolean = this == oldItem
    }
}
