/*
 * Shows a profile row with the avatar and mobile number, and passes taps back to its owner through
 * two callbacks. onBindHolder casts the item at the position to State. It loads url into the
 * circular image, using the default avatar drawable as both placeholder and error image. It then
 * wires the avatar and edit-name views to the avatar and userName callbacks. State diffing is full
 * data-class equality, so a new url or mobile counts as a different item.
 */
package cn.dralatia.filoink.account_module.userCentre.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.dralatia.android.quuikit.imageview.QuCircleImageView
import cn.dralatia.android.quuikit.sweetadapter.BaseDelegate
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.SweetAdapter
import cn.dralatia.filoink.R

/**
 * Both callbacks receive the State bound to the row that was tapped.
 */
class UserInfoDelegate(
    private val userName: (State) -> Unit,
    private val avatar: (State) -> Unit
) : BaseDelegate() {
    data class State(
        val mobile: String,
        val url: String
    ) : ItemVO {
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
        return inflater.inflate(R.layout.delegate_user_info_profile, parent, false)
    }

    override fun onBindHolder(items: List<ItemVO>, holder: SweetAdapter.VH, position: Int, payloads: List<Any>) {
        holder.bind({ items[position] as State }) { data: State ->
            (getView(R.id.iv_avatar) as QuCircleImageView).render(data.url, placeholder = R.drawable.icon_user_avatar_def, error = R.drawable.icon_user_avatar_def)
            // Each bind replaces the previous click listener, so a recycled view reports its
            // current State rather than an old one.
            getView<View>(R.id.iv_avatar).setOnClickListener { avatar(data) }
            // The user-name text view is filled from mobile. State has no separate name field.
            setText(R.id.tv_user_name, data.mobile)
            getView<View>(R.id.btn_edit_user_name).setOnClickListener { userName(data) }
        }
    }
}
