/*
 * Renders one evidence record as a checkable list row and reports selection changes upward. The VO
 * is immutable, so a click builds a toggled copy and passes it to onItemChange. The owner must put
 * that copy into its list before the radio icon changes on the next bind. Rows match by record id,
 * so a selection flip counts as a content change of the same item.
 */
package cn.dralatia.filoink.evis_module.lawcase.addevidence.items

import android.view.View
import android.view.ViewGroup
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.utillib.format
import cn.dralatia.filoink.R
import cn.dralatia.filoink.baselib.dto.constants.ForensicsType
import cn.dralatia.filoink.baselib.dto.forensics.ForensicsInfo
import cn.dralatia.filoink.extensions.createChildView
import cn.dralatia.filoink.extensions.getMarginLayoutParams
import cn.dralatia.filoink.form.ICheckable
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.binder.BaseItemBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CaseEvidenceListItem(
  val onItemChange: (VO) -> Unit
) :
  BaseItemBinder<CaseEvidenceListItem.VO, BaseViewHolder>() {

  @Suppress("NON_EXHAUSTIVE_WHEN")
  override fun convert(holder: BaseViewHolder, data: VO) {
    data.run {
      holder.setText(R.id.tvEviName, this.data.name)
      holder.setText(
        R.id.tvDate,
        this.data.createTime?.format(
          "yyyy/MM/dd HH:mm:ss"
        ) ?: ""
      )
      holder.setText(
        R.id.tvEviType,
        ForensicsType.mapper(this.data.type).desc
      )
      holder.setText(R.id.tvEviOwner, this.data.forensicsPeopleName)
      // The icon follows isChecked alone, and convert never changes the VO.
      holder.setImageResource(
        R.id.imCheckBox, if (!isChecked) R.drawable.icon_radio_form_off
        else R.drawable.icon_radio_form_on
      )
    }
  }

  override fun onCreateViewHolder(
    parent: ViewGroup,
    viewType: Int
  ): BaseViewHolder {
    return parent.createChildView(R.layout.view_case_evidence_sel_item)
      .apply {
        // This sets 20dp side margins and half of that, 10dp, below each row. The new params
        // replace whatever params the inflated view had.
        val padding = ConvertUtils.dp2px(20f)
        this.layoutParams = getMarginLayoutParams(
          width = ViewGroup.LayoutParams.MATCH_PARENT,
          height = ViewGroup.LayoutParams.WRAP_CONTENT,
          leftMargin = padding,
          rightMargin = padding,
          bottomMargin = padding / 2
        )
      }.let { BaseViewHolder(it) }
  }

  override fun onClick(
    holder: BaseViewHolder,
    view: View,
    data: VO,
    position: Int
  ) {
    super.onClick(holder, view, data, position)

    // The data class copy makes toggle return a VO, so the cast holds. The clicked VO itself stays
    // unchanged.
    onItemChange(data.toggle() as VO)
  }


  data class VO(
    private val isSelect: Boolean = false,
    val data: ForensicsInfo
  ) : ICheckable, ItemVO {
    override val isChecked: Boolean get() = isSelect
    override fun toggle(): ICheckable = copy(isSelect = !isSelect)
    override fun areItemsTheSame(oldItem: ItemVO): Boolean {
      return oldItem is VO && oldItem.data.id == data.id
    }
  }


}
