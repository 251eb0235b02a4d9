/*
 * Binds a user header row in a list: the mobile string fills the name text and the avatar string
 * is passed to a circular image view, while taps on that avatar call the constructor's callback.
 * The layout is inflated per holder, and VO carries the two strings the row shows.
 */
package cn.dralatia.filoink.account_module.userCentre.item

import android.view.View
import android.view.ViewGroup

import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.filoink.R
import cn.dralatia.filoink.extensions.createChildView
import cn.dralatia.filoink.widget.circleimage.CircleImageView
import cn.dralatia.filoink.widget.list.BaseQuickClickBinder

import com.chad.library.adapter.base.viewholder.BaseViewHolder

class UserHeaderItem(private val onAvatarClick: () -> Unit) :
    BaseQuickClickBinder<UserHeaderItem.VO, BaseViewHolder>() {
    init {
        // Registers the avatar id as a clickable child, which is what routes its taps into
        // onChildQuickClick below.
        addChildClickViewIds(R.id.imAvatar)
    }

    override fun convert(holder: BaseViewHolder, data: VO) {
        holder.setText(R.id.tvUserName, data.mobile)
        holder.getView<CircleImageView>(R.id.imAvatar).render(data.avatar)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val child = parent.createChildView(R.layout.view_user_center_user_header)
        return BaseViewHolder(child)
    }

    data class VO(
        val avatar: String = "asfasdfasdfsdaf",
        val mobile: String = "1550000000000"
    ) : ItemVO

    /**
     * Only the avatar id is matched, and the VO and position are ignored because the callback
     * takes no arguments.
     */
    override fun onChildQuickClick(holder: BaseViewHolder, view: View, data: VO, position: Int) {
        if (view.id == R.id.imAvatar) {
            onAvatarClick()
        }
    }
}
