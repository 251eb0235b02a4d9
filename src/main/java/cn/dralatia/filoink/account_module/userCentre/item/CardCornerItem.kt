/*
 * Draws a list row that is only a colored block, used either as the rounded cap of a card or as a
 * plain spacer between rows. Each row is a bare RView created in code. On every bind, convert
 * reapplies the corner radii, size, margins and background from the VO, so a recycled view keeps
 * nothing from its previous row. All VO sizes are in dp and become pixels only at bind time.
 */
package cn.dralatia.filoink.account_module.userCentre.item

import android.graphics.Color
import android.view.ViewGroup
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.filoink.R
import cn.dralatia.filoink.extensions.getMarginLayoutParams
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.binder.BaseItemBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ruffian.library.widget.RView

class CardCornerItem : BaseItemBinder<CardCornerItem.VO, BaseViewHolder>() {
    /**
     * height, radius and the margins are dp values. isTop and isBottom choose which pair of
     * corners gets the radius, and setting both rounds all four.
     */
    data class VO(
        val height: Float,
        val isTop: Boolean = false,
        val radius: Float = 5f,
        val marginStart: Float = 20f,
        val marginEnd: Float = 20f,
        val isBottom: Boolean = false,
        val backgroundColor: Int = ColorUtils.getColor(R.color.white)
    ) : ItemVO {
        companion object {
            // Spacer without corners or margins, filled with a fully transparent color
            fun transparentItem(height: Float): VO {
                return VO(
                    height,
                    radius = 0f,
                    marginStart = 0f,
                    marginEnd = 0f,
                    backgroundColor = Color.parseColor("#00000000")
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return BaseViewHolder(RView(parent.context))
    }

    override fun convert(holder: BaseViewHolder, data: VO) {
        (holder.itemView as RView).also {
            // For example, radius 5 with only isTop set gives dp2px(5) on both top corners and 0
            // on both bottom corners.
            val radius = if (data.isTop) {
                ConvertUtils.dp2px(data.radius)
            } else 0

            val radiusBottom = if (data.isBottom) {
                ConvertUtils.dp2px(data.radius)
            } else {
                0
            }
            it.helper.setCornerRadiusBottomLeft(radiusBottom.toFloat())
            it.helper.setCornerRadiusBottomRight(radiusBottom.toFloat())
            it.helper.setCornerRadiusTopLeft(radius.toFloat())
            it.helper.setCornerRadiusTopRight(radius.toFloat())
            // Width always matches the parent and height comes from the VO, so the row's size is
            // fixed by the VO rather than by any content.
            it.layoutParams = getMarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ConvertUtils.dp2px(data.height),
                leftMargin = ConvertUtils.dp2px(data.marginStart),
                rightMargin = ConvertUtils.dp2px(data.marginEnd)
            )

            it.helper.setBackgroundColorNormal(data.backgroundColor)
        }
    }
}
