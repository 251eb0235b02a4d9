/*
 * A list delegate that renders the time-range chip of a filter bar. It claims rows whose filter
 * bar VO wraps a time-range model and inflates a fixed layout for them. On bind it shows either
 * the filter title or the chosen date range, sends clicks to the supplied callback with the row
 * position, and leaves arrow and label styling to a shared helper.
 */
package cn.dralatia.filoink.bizView.dropdownFilter.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.dralatia.android.quuikit.sweetadapter.BaseDelegate
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.SweetAdapter
import cn.dralatia.android.utillib.format
import cn.dralatia.filoink.baselib.R
import cn.dralatia.filoink.bizView.dropdownFilter.FilterBarView

/**
 * description 筛选栏时间段筛选 item delegate
 */
class FilterBarTimeRangeItem(private val itemClick: (pos: Int) -> Unit) : BaseDelegate() {
    private val helper = FBItemRenderHelper()

    override fun isForViewType(items: List<ItemVO>, position: Int): Boolean {
        // Both checks are needed: the row must be a filter bar VO and its data a time-range model,
        // or the casts in onBindHolder would fail.
        return items[position].let { it is FilterBarView.VO && it.data is DropDownTimeRangeFilterItem.VO }
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View {
        return inflater.inflate(
            R.layout.delegate_filter_bar_time_range_item,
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
        val vo = items.get(position) as FilterBarView.VO
        val model = vo.data as DropDownTimeRangeFilterItem.VO

        // The title shows only when both bounds are null; with one bound set, the missing side
        // gets its placeholder, e.g. start only gives the formatted start, " ~ ", the end
        // placeholder and a trailing space.
        if (model.selStartTime == null && model.selEndTime == null) {
            holder.setText(R.id.tvLabel, model.title)
        } else {
            val startTimeStr = model.selStartTime?.format("yyyy-MM-dd") ?: "开始时间"
            val endTimeStr = model.selEndTime?.format("yyyy-MM-dd") ?: "结束时间"

            val txt = startTimeStr + " ~ " + endTimeStr + " "
            holder.setText(R.id.tvLabel, txt)
        }
        holder.itemView.setOnClickListener {
            // Reports the position captured at bind time.
            itemClick(position)
        }
        // The helper receives the outer filter bar VO, not the inner time-range model.
        helper.renderArrow(holder.getView(R.id.imArrow), vo)
        helper.renderText(holder.getView(R.id.tvLabel), vo)
    }
}
