/*
 * Binds one case member row from a VO that wraps a CasePeopleDTO. It shows the name, phone and
 * avatar, plus a rounded profession tag tinted through ProfessionColorHelper. The remove button id
 * is registered in init, so its clicks reach onChildQuickClick. That method passes the row's DTO
 * to the optional onRemoveClick callback.
 */
package cn.dralatia.filoink.evis_module.lawcase.member.list.item

import android.view.View
import android.view.ViewGroup
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.filoink.R
import cn.dralatia.filoink.baselib.dto.constants.ProfessionType
import cn.dralatia.filoink.baselib.dto.lawcase.CasePeopleDTO
import cn.dralatia.filoink.extensions.createChildView
import cn.dralatia.filoink.extensions.getMarginLayoutParams
import cn.dralatia.filoink.widget.circleimage.CircleImageView
import cn.dralatia.filoink.widget.list.BaseQuickClickBinder
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ruffian.library.widget.RTextView

class CaseMemberListItem(
    val onRemoveClick: ((CasePeopleDTO) -> Unit)? = null
) : BaseQuickClickBinder<CaseMemberListItem.VO, BaseViewHolder>() {

    init {
        // Without this registration, removeBtn taps would never reach onChildQuickClick.
        addChildClickViewIds(R.id.removeBtn)
    }

    override fun convert(holder: BaseViewHolder, data: VO) {
        val itemData = data.data
        holder.run {
            setText(R.id.tvName, itemData.userName)
            setText(R.id.tvWork, itemData.profession)
            setText(R.id.tvPhone, itemData.phone)
            getView<CircleImageView>(R.id.imAvatar).render(
                itemData.head
            )
            val tvWork = getView<RTextView>(R.id.tvWork)
            val color = ProfessionColorHelper.getColor(
                itemData.professionType
            )
            // This overwrites the profession text set above with the description mapped from
            // professionType. It becomes empty when the type maps to nothing.
            tvWork.text = ProfessionType.mapper(data.data.professionType)?.desc ?: ""
            tvWork.helper.apply {
                setTextColorNormal(color)
                // The background is the same color at 0.27 alpha, so the tag is a light tint
                // behind full-color text. An unknown type gets a transparent color for both.
                setBackgroundColorNormal(ColorUtils.setAlphaComponent(color, 0.27f))
                cornerRadius = ConvertUtils.dp2px(10f).toFloat()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        data class DefaultMargin(
            val horizontal: Int,
            val top: Int,
            val bottom: Int
        )

        return BaseViewHolder(parent.createChildView(R.layout.view_case_member_item).also {
            val defaultMargin = DefaultMargin(
                ConvertUtils.dp2px(20f),
                0,
                ConvertUtils.dp2px(20f) / 2
            )

            /**
             * Only a view inflated without layout params gets these: full width, 85dp high, built
             * from the default margins.
             */
            it.layoutParams = it.layoutParams ?: getMarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ConvertUtils.dp2px(85f),
                defaultMargin.horizontal,
                defaultMargin.horizontal,
                defaultMargin.top,
                defaultMargin.bottom
            )

            (it.layoutParams as? ViewGroup.MarginLayoutParams)?.also { p ->
                p.marginEnd = defaultMargin.horizontal
                // The side margins are forced to 20dp and the bottom margin to 10dp, even when the
                // layout had its own. The top margin is left as inflated.
                p.marginStart = defaultMargin.horizontal
                p.bottomMargin = defaultMargin.bottom
            }
        })
    }

    override fun onChildQuickClick(
        holder: BaseViewHolder,
        view: View,
        data: VO,
        position: Int
    ) {
        when (view.id) {
            // Nothing happens when the item was built without a callback.
            R.id.removeBtn -> onRemoveClick?.invoke(data.data)
        }
    }

    /**
     * This is the row model; both convert and the remove callback read its data field.
     */
    data class VO(
        val data: CasePeopleDTO
    ) : ItemVO
}
