/*
 * Shows a filter's options as a three-column grid of toggleable labels, with a bottom bar holding
 * a left button and a confirm button. render stores the GridFilterVO and pushes its items into the
 * adapter. Tapping a label or the left button builds a changed copy of that value and hands it to
 * the filter-change listener. The view never applies that copy itself, so the grid changes only
 * when a caller passes a value back through render. The confirm button only fires the confirm
 * callback.
 */
package cn.dralatia.filoink.bizView.dropdownFilter

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.GridLayoutManager

import cn.dralatia.android.quuikit.dp2px
import cn.dralatia.android.quuikit.sweetadapter.BaseDelegate
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.SweetAdapter
import cn.dralatia.android.quuikit.sweetadapter.bind
import cn.dralatia.android.quuikit.sweetadapter.update
import cn.dralatia.filoink.baselib.R
import cn.dralatia.filoink.bizView.dropdownFilter.delegate.DropDownGridItem.GridFilterVO
import cn.dralatia.filoink.bizView.dropdownFilter.delegate.DropDownGridItem.SubItemVO
import cn.dralatia.filoink.collections.replaceAtPos

import com.ruffian.library.widget.RTextView

import kotlinx.android.synthetic.main.view_drop_down_grid_filter.view.*

class DropdownGridView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // Receives each changed copy of the filter; while it is null, clicks have no visible effect.
    private var mFilterChangeListener: ((GridFilterVO) -> Unit)? = null
    private var mOnConfirmClick: (() -> Unit)? = null
    // Last value passed to render; clicks before the first render return early because this is
    // null.
    private var mData: GridFilterVO? = null

    init {
        View.inflate(context, R.layout.view_drop_down_grid_filter, this)
        // The layout manager reports that it cannot scroll in either direction, so the grid never
        // scrolls itself.
        recyclerView.bind(object : GridLayoutManager(context, 3) {
            override fun canScrollHorizontally(): Boolean {
                return false
            }

            override fun canScrollVertically(): Boolean {
                return false
            }
        })
            .add(InnerDelegate())
            .initialize()

        // With no item animator, items replaced through update redraw without change animations.
        recyclerView.itemAnimator = null
    }


    fun render(vo: GridFilterVO) {
        mData = vo
        val dataList = vo.dataList
        recyclerView.update(dataList)
        tvFilterType.setText(vo.title)

        // The left button runs checkAll; the right one runs whatever was set through
        // setOnConfirmClick at click time.
        bottomBar.renderLeftBtn("全部类型") { checkAll() }
        bottomBar.renderRightBtn("确定") {
            mOnConfirmClick?.invoke()
        }
    }


    private fun handleItemClick(pos: Int) {
        val data = mData ?: return
        var dataList = data.dataList
        // Toggles only the item at pos. For example, tapping the third label yields a list where
        // index 2 alone is replaced. mData itself is left as it was.
        val changedItem = dataList.get(pos)!!.toggle()
        dataList = dataList.replaceAtPos(pos, changedItem as SubItemVO)
        val changedFilterItem = data.copy(dataList = dataList)
        mFilterChangeListener?.invoke(changedFilterItem)
    }


    /// 点击 全部按钮
    private fun checkAll() {
        val _data = mData ?: return
        // Passes true positionally to each item's copy, so the first property of every item is set
        // whatever its current value.
        var dataList = _data.dataList
            .map { it.copy(true) }
        val changedFilterItem = _data.copy(dataList = dataList)
        mFilterChangeListener?.invoke(changedFilterItem)
    }


    private inner class InnerDelegate : BaseDelegate() {

        override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View {
            return inflater.inflate(R.layout.view_drop_down_filter_grid_item, parent, false)
        }

        override fun isForViewType(items: List<ItemVO>, position: Int): Boolean {
            return true
        }

        override fun onBindHolder(
            items: List<ItemVO>,
            holder: SweetAdapter.VH,
            position: Int,
            payloads: List<Any>
        ) {
            // This delegate claims every row, so each item must be a SubItemVO or this cast
            // throws.
            val vo = items[position] as SubItemVO

            holder.ifShow(R.id.imSelect) { vo.isChecked }
            holder.setText(R.id.tvLabel, vo.content)

            // The label's background and text colours both follow the checked state.
            val helper = (holder.getView<RTextView>(R.id.tvLabel)).helper
            helper.setBackgroundColorNormal(
                if (vo.isChecked) {
                    Color.parseColor("#149d11f7")
                } else {
                    Color.parseColor("#0A110733")
                }
            )
            helper.setCornerRadius(holder.itemView.context.dp2px(2f))
            helper.setTextColorNormal(
                if (vo.isChecked) {
                    Color.parseColor("#FF9D11F7")
                } else {
                    Color.parseColor("#A6000000")
                }
            )

            // The listener captures the position at bind time and uses it as an index into mData's
            // list.
            holder.getView<RTextView>(R.id.tvLabel).setOnClickListener {
                handleItemClick(position)
            }

            holder.ifShow(R.id.imSelect) { vo.isChecked }
        }
    }


    fun setOnConfirmClick(li: () -> Unit) {
        this.mOnConfirmClick = li
    }

    fun setFilterChangListener(li: (GridFilterVO) -> Unit) {
        this.mFilterChangeListener = li
    }

}
