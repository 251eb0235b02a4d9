/*
 * Binds a label and content pair to a simple two-text list row. convert writes the VO's label into
 * tvLabel and its content into tvContent. onCreateViewHolder inflates the row layout and wraps it
 * in a plain BaseViewHolder.
 */
package cn.dralatia.filoink.evis_module.lawcase.detail.listitem

import android.view.ViewGroup
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.filoink.extensions.createChildView
import cn.dralatia.filoink.extensions.getMarginLayoutParams
import cn.dralatia.filoink.widget.list.BaseQuickClickBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dralatia.lvtong.R

class LawCaseCreateTimeItem : BaseQuickClickBinder<LawCaseCreateTimeItem.VO, BaseViewHolder>() {

    data class VO(val label: String, val content: String) : ItemVO

    override fun convert(holder: BaseViewHolder, data: VO) {
        holder.setText(R.id.tvLabel, data.label)
        holder.setText(R.id.tvContent, data.content)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // The layout comes from the filoink R class while the ids above come from the lvtong R
        // class. The row is given match-parent width and wrap-content height as margin layout
        // params before it is wrapped.
        val view = parent.createChildView(cn.dralatia.filoink.R.layout.view_law_case_create_time_label_item).apply {
            layoutParams = getMarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return BaseViewHolder(view)
    }


}
