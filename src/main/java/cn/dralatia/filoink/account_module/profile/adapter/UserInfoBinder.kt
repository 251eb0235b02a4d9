/*
 * Binds the user summary card: avatar, phone shown as the name, an auth tag or an auth button, and
 * credit. A tap on the card opens the user centre. A tap on the auth button opens the auth screen.
 */
package cn.dralatia.filoink.account_module.profile.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.filoink.R
import cn.dralatia.filoink.account_module.auth.person2.UserAuthActivity
import cn.dralatia.filoink.account_module.userCentre.UserCentreActivity
import cn.dralatia.filoink.widget.circleimage.CircleImageView
import cn.dralatia.filoink.widget.list.BaseQuickClickBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.math.BigDecimal

class UserInfoBinder :
    BaseQuickClickBinder<UserInfoBinder.VO, BaseViewHolder>() {

    init {
        addChildClickViewIds(R.id.toAuthBtn)
    }

    /**
     * The tag and the button depend on isAuth in opposite ways, so exactly one of them is shown.
     */
    override fun convert(holder: BaseViewHolder, data: VO) {

        holder.getView<CircleImageView>(R.id.iv_avatar).render(data.imageUrl)
        holder.setText(R.id.tvUserName, data.mobile)
        holder.setGone(R.id.tvAuthTag, !data.isAuth)
        holder.setGone(R.id.toAuthBtn, data.isAuth)
        // A null credit prints as 0. For example, null gives "我的积分：0", and BigDecimal 12.5 gives
        // "我的积分：12.5".
        holder.setText(R.id.tvCredit, "我的积分：${data.credit ?: BigDecimal("0")}")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return BaseViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.delegate_profile_userinfo,
                parent, false
            )
        )
    }

    /**
     * A tap anywhere on the item, other than the registered child button, navigates using the
     * binder's context.
     */
    override fun onQuickClick(
        holder: BaseViewHolder,
        view: View,
        data: VO,
        position: Int
    ) {
        UserCentreActivity.route().go(context)
    }

    /**
     * toAuthBtn is the only id registered in init, so it is the only case handled.
     */
    override fun onChildQuickClick(
        holder: BaseViewHolder,
        view: View,
        data: VO,
        position: Int
    ) {
        when (view.id) {
            R.id.toAuthBtn -> {
                UserAuthActivity.route().go(context)
            }
        }
    }

    data class VO(
        val imageUrl: String,
        val mobile: String,
        val isAuth: Boolean,
        val credit: BigDecimal?
    ) : ItemVO
}
