/*
 * Shows an indicator item as the icon carried by its State and fades it between full opacity and
 * 0.3 as paging leaves, enters or selects it.
 */
package cn.dralatia.android.quuikit.indicator.buildin

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.dralatia.android.quuikit.R
import cn.dralatia.android.quuikit.indicator.BaseDelegate
import cn.dralatia.android.quuikit.indicator.IndicatorHolder
import cn.dralatia.android.quuikit.indicator.IndicatorVO

class Triangle : BaseDelegate() {

    data class State(val icon: Int) : IndicatorVO {

    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup, item: IndicatorVO): View {
        return inflater.inflate(R.layout.indicator_triangle, parent, false)
    }

    override fun onBindHolder(holder: IndicatorHolder, data: IndicatorVO) {
        // The cast throws ClassCastException when data is not a State.
        holder.bind({ data as State }) { item ->
            setImageResource(R.id.iv_icon, item.icon)
        }
    }

    override fun onLeave(index: Int, view: View, percent: Float, leftToRight: Boolean) {
        // At percent 0 alpha stays 1, at 0.5 it is 0.65 and at 1 it is 0.3, the reverse of
        // onEnter.
        view.alpha = 1 - 0.7f * percent
    }

    override fun onEnter(index: Int, view: View, percent: Float, leftToRight: Boolean) {
        view.alpha = 0.3f + 0.7f * percent
    }

    override fun onSelected(view: View, isSelected: Boolean) {
        view.alpha = if (isSelected) 1f else 0.3f
    }

}
