/*
 * Renders one filter bar cell for a SweetAdapter, taking only items whose data is a grid filter
 * VO. It binds the title, wires taps to report the cell's position, and passes the VO to
 * FBItemRenderHelper for arrow and text styling. It also toggles the divider and edge spacers
 * depending on where the cell sits in the list.
 */
package cn.dralatia.filoink.bizView.dropdownFilter.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.dralatia.android.quuikit.sweetadapter.BaseDelegate
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.SweetAdapter
import cn.dralatia.filoink.baselib.R
import cn.dralatia.filoink.bizView.dropdownFilter.FilterBarView

/**
 * The callback receives the adapter position captured when the cell was bound.
 */
class FilterBarItem constructor(val itemClick: (position: Int) -> Unit) : BaseDelegate() {
  private val helper = FBItemRenderHelper()

  override fun isForViewType(items: List<ItemVO>, position: Int): Boolean {
    val vo = items[position]
    // Both checks are needed, since other FilterBarView.VO items carrying other data types are
    // left to other delegates.
    return vo is FilterBarView.VO && vo.data is DropDownGridItem.GridFilterVO
  }

  override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View {
    return inflater.inflate(R.layout.delegate_filter_bar_grid_item, parent, false)
  }

  override fun onBindHolder(
    items: List<ItemVO>,
    holder: SweetAdapter.VH,
    position: Int,
    payloads: List<Any>
  ) {
    val vo = items[position] as FilterBarView.VO
    val data = vo.data as DropDownGridItem.GridFilterVO
    holder.setText(R.id.tvLabel, data.title)
    holder.itemView.setOnClickListener {
      itemClick.invoke(position)
    }
    helper.renderArrow(holder.getView(R.id.imArrow) as ImageView, vo)
    helper.renderText(holder.getView(R.id.tvLabel) as TextView, vo)

    holder.ifShow(R.id.vDivider, vo.showDivider)

    // The first cell shows space1 and spaceView2, and the last shows space2 and spaceView1. With a
    // single item, position 0 is also the last index and the first branch wins. Cells in between
    // change none of the four spacers.
    if (position == 0) {
      holder.ifShow(R.id.space1, true)
      holder.ifShow(R.id.space2, false)

      holder.ifShow(R.id.spaceView1, false)
      holder.ifShow(R.id.spaceView2, true)
    } else if (position == items.size - 1) {
      holder.ifShow(R.id.space1, false)
      holder.ifShow(R.id.space2, true)

      holder.ifShow(R.id.spaceView1, true)
      holder.ifShow(R.id.spaceView2, false)
    }
  }
}
