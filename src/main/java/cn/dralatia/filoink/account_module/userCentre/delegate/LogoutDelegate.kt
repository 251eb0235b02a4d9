/*
 * Draws the logout row of the user-centre list. isForViewType claims items that are
 * LogoutDelegate.State, and onCreateView inflates the logout layout. onBindHolder puts the state's
 * title on the logout button and sends taps anywhere on the row to the onItemClick callback given
 * to the constructor.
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
 * desc   :退出登录
 */
class LogoutDelegate(private val onItemClick : (LogoutDelegate.State) -> Unit) : BaseDelegate() {
    override fun isForViewType(items: List<ItemVO>, position: Int): Boolean {
        return items[position] is LogoutDelegate.State
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View {
        return inflater.inflate(
            R.layout.delegate_user_centre_logout,
            parent,
            false
        )
    }

    /**
     * The mapper casts the item at this position back to State, which relies on isForViewType
     * having accepted this position. The click listener captures the state bound at this time.
     */
    override fun onBindHolder(items: List<ItemVO>, holder: SweetAdapter.VH, position: Int, payloads: List<Any>) {
        holder.bind(
            mapper = { items[position] as LogoutDelegate.State },
            binder = { data ->
                setText(R.id.btn_logout, data.title)
                containerView.setOnClickListener { onItemClick(data) }
            }
        )
    }


    data class State(
        val title: String
    ) : ItemVO {
        /**
         * Any two logout states count as the same row whatever their titles, so a new title shows
         * up through areContentsTheSame instead.
         */
        override fun areItemsTheSame(oldItem: ItemVO): Boolean {
            return oldItem is LogoutDelegate.State
        }

        override fun areContentsTheSame(oldItem: ItemVO): Boolean {
            return oldItem == this
        }
    }

}
