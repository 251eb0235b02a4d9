/*
 * Shows a banner image as a list item. onCreateViewHolder builds each item view in code as a
 * CircleImageView, full width and 150dp tall, with two 20dp margin values. convert then passes the
 * VO's drawable id and 10f to render on that same view.
 */
package cn.dralatia.filoink.account_module.aboutUs.delegate

import android.view.ViewGroup
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.filoink.R
import cn.dralatia.filoink.extensions.getMarginLayoutParams
import cn.dralatia.filoink.widget.circleimage.CircleImageView
import cn.dralatia.filoink.widget.list.BaseQuickClickBinder
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class AboutUsBannerItem : BaseQuickClickBinder<AboutUsBannerItem.VO, BaseViewHolder>() {

    /**
     * The cast holds because onCreateViewHolder makes the item view itself a CircleImageView, with
     * no wrapping layout.
     */
    override fun convert(holder: BaseViewHolder, data: VO) {
        (holder.itemView as CircleImageView).render(data.res, 10f)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return BaseViewHolder(CircleImageView(parent.context).apply {
            layoutParams = getMarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ConvertUtils.dp2px(150f),
                ConvertUtils.dp2px(20f), ConvertUtils.dp2px(20f),
            )
        })
    }


    /**
     * The drawable defaults to the about-us banner, so VO() alone gives the standard banner item.
     */
    data class VO(val res: Int = R.drawable.ic_about_us_banner) : ItemVO
}
