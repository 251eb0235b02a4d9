/*
 * Binds a CasePeopleDTO, wrapped in VO, to a case member search row. onCreateViewHolder inflates
 * the row and forces its side and bottom margins. convert fills in name, phone, avatar, join
 * status text and a profession tag, and colours the tag from ProfessionColorHelper.
 */
package cn.dralatia.filoink.evis_module.lawcase.member.invite.items

import android.view.ViewGroup

import cn.dralatia.android.quuikit.ifShow
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.filoink.R
import cn.dralatia.filoink.baselib.dto.constants.CaseMemberJoinStatus
import cn.dralatia.filoink.baselib.dto.constants.ProfessionType
import cn.dralatia.filoink.baselib.dto.lawcase.CasePeopleDTO
import cn.dralatia.filoink.evis_module.lawcase.member.list.item.ProfessionColorHelper
import cn.dralatia.filoink.extensions.createChildView
import cn.dralatia.filoink.extensions.getMarginLayoutParams
import cn.dralatia.filoink.widget.circleimage.CircleImageView
import cn.dralatia.filoink.widget.list.BaseQuickClickBinder

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ruffian.library.widget.RTextView

class CaseMemberSearchItem : BaseQuickClickBinder<CaseMemberSearchItem.VO, BaseViewHolder>() {

    data class VO(val data: CasePeopleDTO) : ItemVO

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {

        val view = parent.createChildView(R.layout.view_case_member_search_item)


        // Twenty dp converted to pixels is used for both side margins, and half of it, 10dp, for
        // the bottom margin.
        val padding = ConvertUtils.dp2px(20f)

        // Only when the inflated view carries no layout params are new ones built, with full width
        // and an 85dp height.
        val lp = view.layoutParams ?: getMarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ConvertUtils.dp2px(85f),
                padding, padding, 0, padding / 2
        )
        // Applies the side and bottom margins to existing params as well
        if (lp is ViewGroup.MarginLayoutParams) {
            lp.marginEnd = padding
            lp.marginStart = padding
            lp.bottomMargin = padding / 2
        }
        view.layoutParams = lp

        return BaseViewHolder(view)
    }

    override fun convert(holder: BaseViewHolder, data: VO) {

        val item = data.data

        // A null userName is shown as empty text.
        holder.setText(R.id.tvName, item.userName ?: "")
        holder.setText(R.id.tvPhone, item.phone)
        holder.getView<CircleImageView>(R.id.imAvatar).render(item.head)
        holder.setText(R.id.tvJoinState, CaseMemberJoinStatus.getDescByStatus(item.status))

        val tvWork = holder.getView<RTextView>(R.id.tvWork)

        // The same profession colour drives both the tag's text and its tinted background.
        val workColor = ProfessionColorHelper.getColor(item.professionType)
        // A professionType that the mapper does not recognise gives an empty label.
        val professionType = ProfessionType.mapper(data.data.professionType)?.desc ?: ""
        tvWork.text = professionType
        tvWork.helper.let {
            it.textColorNormal = workColor
            // The background keeps the profession colour's RGB, with alpha set to 0.27, which is
            // about 69 out of 255.
            it.backgroundColorNormal = ColorUtils.setAlphaComponent(workColor, 0.27f)
            // Ten dp converted to pixels rounds the tag's corners.
            it.cornerRadius = ConvertUtils.dp2px(10f).toFloat()
        }

        // The tag's visibility depends on professionType being non-null.
        tvWork.ifShow { item.professionType != null }
    }
}
