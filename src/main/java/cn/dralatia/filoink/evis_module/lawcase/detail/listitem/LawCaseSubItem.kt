/*
 * Renders one title/content row in a list: onCreateViewHolder makes each row a full-width,
 * wrap-height LawCaseLabelView, and convert passes a VO's three fields to that view's render.
 */
package cn.dralatia.filoink.evis_module.lawcase.detail.listitem

import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.filoink.extensions.getMarginLayoutParams
import cn.dralatia.filoink.widget.list.BaseQuickClickBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class LawCaseSubItem : BaseQuickClickBinder<LawCaseSubItem.VO, BaseViewHolder>() {
   /**
    * showLabel defaults to false, so a VO built with only title and content renders with the flag
    * off.
    */
   data class VO(val title: String, val content: String, val showLabel:Boolean = false) :
      ItemVO

   override fun convert(holder: BaseViewHolder, data: VO) {
      (holder.itemView as LawCaseLabelView).render(data.title,data.content,data.showLabel)
   }

   override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
       return BaseViewHolder(LawCaseLabelView(parent.context).apply {
          layoutParams =getMarginLayoutParams(MATCH_PARENT, WRAP_CONTENT)
       })
   }
}
