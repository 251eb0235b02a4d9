/*
 * Binds a label and value row with an optional bottom divider and right arrow. Taps on the whole
 * row go to the optional onItemClick callback together with that row's VO. The binder never reads
 * tag or value; they reach the callback unchanged inside the VO.
 */
package cn.dralatia.filoink.account_module.userCentre.item

import android.view.View
import android.view.ViewGroup
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.filoink.R
import cn.dralatia.filoink.extensions.createChildView
import cn.dralatia.filoink.widget.list.BaseQuickClickBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class UserCenterSimpleItem(val onItemClick: ((VO) -> Unit)? = null) : BaseQuickClickBinder<UserCenterSimpleItem.VO, BaseViewHolder>() {
    data class VO(val leftLabel: String, val rightLabel: String, val showDivider: Boolean = true, val tag: String = "", val value: Any? = null, val showArrow: Boolean = true) : ItemVO

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return BaseViewHolder(parent.createChildView(R.layout.view_user_center_user_simple_item))
    }

    override fun onQuickClick(holder: BaseViewHolder, view: View, data: VO, position: Int) {
        // When no callback is given, taps do nothing.
        onItemClick?.invoke(data)
    }

    /**
     * Both labels and both visibility flags are set on every bind, so a recycled row shows only
     * the current VO's state.
     */
    override fun convert(holder: BaseViewHolder, data: VO) {
        holder.setText(R.id.tvLeft, data.leftLabel)
        holder.setText(R.id.tvRight, data.rightLabel)
        holder.setVisible(com.dralatia.lvtong.R.id.bottomDivider, data.showDivider)
        holder.setVisible(R.id.rightArrow, data.showArrow)
    }
}
