/*
 * Shows one settings card in the profile list and routes taps on its four entries to other
 * screens. onCreateViewHolder inflates the card layout. convert fills each sub-view with a fixed
 * icon and label and ignores the VO. Taps on the registered child ids reach onChildQuickClick,
 * which opens the matching screen from the fragment given to the constructor. The help entry loads
 * a web page whose address is read from app meta-data.
 */
package cn.dralatia.filoink.account_module.profile.adapter

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.filoink.account_module.aboutUs.AboutUsActivity
import cn.dralatia.filoink.account_module.h5.SimpleH5WebActivity
import cn.dralatia.filoink.account_module.notarize.list.MyNotarizeOrderListActivity
import cn.dralatia.filoink.account_module.profile.view.ProfileCardSubItemView
import cn.dralatia.filoink.account_module.userCentre.UserCentreActivity
import cn.dralatia.filoink.extensions.createChildView
import cn.dralatia.filoink.widget.list.BaseQuickClickBinder
import com.blankj.utilcode.util.MetaDataUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dralatia.lvtong.R

/**
 * 设置项
 */
class OptionBinder(private val frag: Fragment) : BaseQuickClickBinder<OptionBinder.VO, BaseViewHolder>() {


    /**
     * Only these ids are sent to onChildQuickClick, so a new entry must be added here as well as
     * in the when block.
     */
    init {
        addChildClickViewIds(R.id.card1, R.id.card2, R.id.card3, R.id.card4)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val crossView =
            parent.createChildView(cn.dralatia.filoink.R.layout.view_profile_opt_card_view)
        return BaseViewHolder(crossView)
    }

    /**
     * Labels and icons are constant, so every bind draws the same card whatever VO is passed.
     */
    override fun convert(holder: BaseViewHolder, data: VO) {
        val card1 = holder.itemView.findViewById<ProfileCardSubItemView>(cn.dralatia.filoink.R.id.card1)
        card1.render(cn.dralatia.filoink.R.drawable.app_icon_18, "账号管理")

        val card2 = holder.itemView.findViewById<ProfileCardSubItemView>(cn.dralatia.filoink.R.id.card2)
        card2.render(cn.dralatia.filoink.R.drawable.app_icon_19, "我的订单")

        val card3 = holder.itemView.findViewById<ProfileCardSubItemView>(cn.dralatia.filoink.R.id.card3)
        card3.render(cn.dralatia.filoink.R.drawable.app_icon_20, "帮助中心")

        val card4 = holder.itemView.findViewById<ProfileCardSubItemView>(cn.dralatia.filoink.R.id.card4)
        card4.render(cn.dralatia.filoink.R.drawable.app_icon_21, "关于我们")
    }


    override fun onChildQuickClick(
        holder: BaseViewHolder,
        view: View,
        data: VO,
        position: Int
    ) {
        // Taps are matched against ids from com.dralatia.lvtong.R, while the views are looked up
        // through cn.dralatia.filoink.R. Both must resolve to the same ids for a tap to match.
        when (view.id) {
            R.id.card1 -> {
                UserCentreActivity.route().go(frag)
            }
            R.id.card2 -> {
                MyNotarizeOrderListActivity.route().go(frag)
            }
            R.id.card3 -> {
                // The help page address is read from the application's manifest meta-data under
                // HELP_CENTER_URL, not set in code.
                val help = MetaDataUtils.getMetaDataInApp("HELP_CENTER_URL")
                SimpleH5WebActivity.route("帮助中心", help).go(frag)
            }
            R.id.card4 ->{
                AboutUsActivity.route().go(frag)
            }
        }
    }

    /**
     * The VO carries no shown data. Since it is a data class with one default field, any two VO()
     * instances compare equal.
     */
    data class VO(val test: Int = 10086) : ItemVO
}
