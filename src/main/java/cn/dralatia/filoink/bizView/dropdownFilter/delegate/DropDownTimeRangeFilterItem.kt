/*
 * Renders one dropdown-filter row for picking a date range, using a SweetAdapter delegate that
 * binds a VO to a TimeWheelView, two date labels and a bottom bar. Tapping a label asks the wheel
 * for a date, tagged with that label's view id. The listener copies the bound VO with the new
 * time, swaps the ends if start passes end, and passes the copy to onFilterChange. The bound VO
 * itself never changes, so the labels only show new times after the item is bound again.
 */
package cn.dralatia.filoink.bizView.dropdownFilter.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.dralatia.android.quuikit.sweetadapter.BaseDelegate
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.SweetAdapter
import cn.dralatia.android.utillib.format
import cn.dralatia.filoink.baselib.R
import cn.dralatia.filoink.bizView.dropdownFilter.DropdownFilterBottomOperBar
import cn.dralatia.filoink.bizView.dropdownFilter.vo.DropdownFilterItem
import cn.dralatia.filoink.bizView.timePicker.TimeWheelView

import java.util.Date

/**
 * 日期范围选择过滤item
 */
class DropDownTimeRangeFilterItem(
  private val onFilterChange: (DropdownFilterItem) -> Unit,
  private val onConfirmClick: () -> Unit
) :
  BaseDelegate() {
  /**
   * Immutable filter state for one row; `from` holds the most recently picked time and is fed back
   * into the wheel's range on the next bind.
   */
  data class VO(
    val title: String,
    val formField: String,//表单参数
    val selStartTime: Long? = null,
    val selEndTime: Long? = null,
    val from: Long? = null,
    val defRangeStartTime: Long? = null,
    val defRangeEndTime: Long? = null
  ) :
    DropdownFilterItem {
    override val fieldName: String
      get() = formField
    /**
     * Null only when both ends are unset; with just a start of 5 this yields listOf(5, null), so a
     * single open end is still sent.
     */
    override val fieldValue: Any?
      get() = if (selStartTime == null && selEndTime == null) null else listOf(
          selStartTime, selEndTime
      )

    /**
     * True only when neither end is chosen, matching the null case of fieldValue.
     */
    override val isEmpty: Boolean get() {
      return selStartTime == null && selEndTime == null
    }
  }

  override fun isForViewType(items: List<ItemVO>, position: Int): Boolean {
    return items[position] is VO
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    parent: ViewGroup
  ): View {
    return inflater.inflate(
        R.layout.delegate_drop_down_filter_time_range_picker,
        parent,
        false
    )
  }

  override fun onBindHolder(
    items: List<ItemVO>,
    holder: SweetAdapter.VH,
    position: Int,
    payloads: List<Any>
  ) {
    val data = items[position] as VO
    val timeWheelView = holder.getView(R.id.picker) as TimeWheelView
    // Called on every bind so the wheel follows the default range and the last picked time of the
    // VO now bound.
    timeWheelView.setRange(data.defRangeStartTime, data.defRangeEndTime, data.from)
    // A new listener is set on each bind and captures this bind's `data`, so each copy starts from
    // the VO as it was bound.
    timeWheelView.setTimeSelectedListener(object : TimeWheelView.OnTimeSelectedListener {
      override fun onTimeSelect(
        from: Int?,
        date: Date
      ) {
        date?.let {
          when (from) {
            R.id.startBtn -> {
              var vo = data.copy(selStartTime = it.time, from = it.time)
              // Keeps start no later than end: with end 100, picking start 200 gives start 200 and
              // end 100, which is swapped to start 100 and end 200.
              if (vo.selEndTime != null && vo.selStartTime != null &&
                  vo.selStartTime!! > vo.selEndTime!!
              ) {
                vo = vo.copy(
                    selStartTime = vo.selEndTime,
                    selEndTime = vo.selStartTime
                )
              }
              onFilterChange.invoke(vo)
            }
            R.id.endBtn -> {
              // Same as the start branch, but the picked time replaces the end before the order
              // check.
              var vo = data.copy(selEndTime = it.time, from = it.time)
              if (vo.selEndTime != null && vo.selStartTime != null &&
                  vo.selStartTime!! > vo.selEndTime!!
              ) {
                vo = vo.copy(
                    selStartTime = vo.selEndTime,
                    selEndTime = vo.selStartTime
                )
              }
              onFilterChange.invoke(vo)
            }
          }
        }
      }
    })

    // The view id passed to returnDate is the same id that the listener's `when` branches on, and
    // it decides which end is replaced.
    renderTimeLabel(holder.getView(R.id.startBtn) as ViewGroup, data.selStartTime, "开始日期") {
      timeWheelView.returnDate(R.id.startBtn)
    }
    renderTimeLabel(holder.getView(R.id.endBtn) as ViewGroup, data.selEndTime, "结束日期") {
      timeWheelView.returnDate(R.id.endBtn)
    }
    holder.setText(R.id.tvFilterType, "消费时间")

    (holder.getView(R.id.bottomBar) as DropdownFilterBottomOperBar).run {
      renderLeftBtn("全部时间") {
        // Clears only the selected times and keeps `from` and the default range, then confirms at
        // once.
        val vo = data.copy(selStartTime = null, selEndTime = null)
        onFilterChange.invoke(vo)
        onConfirmClick.invoke()
      }

      renderRightBtn("确认") {
        onConfirmClick.invoke()
      }
    }
  }

  private fun renderTimeLabel(
    viewGroup: ViewGroup,
    selTime: Long? = null,
    hint: String,
    clickLi: () -> Unit
  ) {
    viewGroup.findViewById<TextView>(R.id.tvTimeLabel).apply {
      this.hint = hint
      // A null text lets the hint show in place of a date.
      if (selTime == null) {
        text = null
      } else {
        text = selTime.format("yyyy-MM-dd")
      }
      setOnClickListener {
        clickLi()
      }
    }
  }
}
