/*
 * Chooses a filter bar cell's text colour and arrow icon from the VO's isExpand, isSelected and
 * data.isEmpty. Text has three states: expanded and selected, collapsed with a chosen value, and
 * all others.
 */
package cn.dralatia.filoink.bizView.dropdownFilter.delegate

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView

import cn.dralatia.filoink.baselib.R
import cn.dralatia.filoink.bizView.dropdownFilter.FilterBarView

import com.blankj.utilcode.util.ColorUtils

class FBItemRenderHelper {
  private val unSelColor = Color.parseColor("#61110733")
  private val selColor = ColorUtils.getColor(R.color.main_txt_color)
  private val unSelNotEmpty = Color.parseColor("#A6110733")

  fun renderText(
    textView: TextView,
    vo: FilterBarView.VO
  ) {
    if (vo.isExpand && vo.isSelected) {
      textView.setTextColor(selColor)
    } else if (!vo.isExpand && !vo.data.isEmpty) {
      textView.setTextColor(unSelNotEmpty)
    } else {
      textView.setTextColor(unSelColor)
    }
  }

  fun renderArrow(
    imageView: ImageView,
    vo: FilterBarView.VO
  ) {
    // The up arrow depends on isSelected alone, while the selected text colour also requires
    // isExpand; a collapsed cell with a value gets its own arrow.
    imageView.setImageResource(
        if (vo.isSelected) R.drawable.icon_evidence_filter_arrow_up else if (!vo.isExpand && !vo.data.isEmpty) R.drawable.ic_unsel_not_empty_arrow else R.drawable.icon_evidence_filter_arrow
    )
  }
}
