/*
 * Shows a single logout link row and passes taps on its button to the onLogoutClick callback
 * supplied by the owner. The VO carries nothing that affects rendering, and convert only sets the
 * link text.
 */
package cn.dralatia.filoink.account_module.userCentre.item

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.filoink.extensions.createChildView
import cn.dralatia.filoink.widget.list.BaseQuickClickBinder
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dralatia.lvtong.R

class LogoutItem(val onLogoutClick: () -> Unit) : BaseQuickClickBinder<LogoutItem.VO, BaseViewHolder>() {
    data class VO(val test: Int = 1) : ItemVO

    init {
        // Registers logoutBtn as a child click target so that taps on it are delivered to
        // onChildQuickClick.
        addChildClickViewIds(R.id.logoutBtn)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return BaseViewHolder(parent.createChildView(cn.dralatia.filoink.R.layout.view_user_center_log_out))
    }

    override fun onChildQuickClick(holder: BaseViewHolder, view: View, data: VO, position: Int) {
        if (view.id == R.id.logoutBtn) {
            onLogoutClick()
        }
    }

    override fun convert(holder: BaseViewHolder, data: VO) {
        // The underline comes from a span applied at bind time rather than from the layout.
        holder.itemView.findViewById<TextView>(cn.dralatia.filoink.R.id.logoutBtn).text =
            SpanUtils().append("退出登陆").setUnderline().create()
    }
}
