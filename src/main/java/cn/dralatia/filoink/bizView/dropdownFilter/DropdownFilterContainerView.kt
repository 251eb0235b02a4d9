/*
 * Hosts one non-scrolling RecyclerView that shows a single dropdown filter item, rendered by
 * either a grid delegate or a time-range delegate. resetData stores the item taken from a
 * FilterBarView.VO and pushes it to the adapter without diffing. The delegates report edits and
 * close requests, which are forwarded to the FilterStateChangeListener set by the owner. Because
 * the listener is nullable, events raised before it is set are dropped.
 */
package cn.dralatia.filoink.bizView.dropdownFilter

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager

import cn.dralatia.android.quuikit.sweetadapter.SweetAdapter
import cn.dralatia.android.quuikit.sweetadapter.bind
import cn.dralatia.filoink.baselib.R
import cn.dralatia.filoink.bizView.dropdownFilter.delegate.DropDownGridItem
import cn.dralatia.filoink.bizView.dropdownFilter.delegate.DropDownTimeRangeFilterItem
import cn.dralatia.filoink.bizView.dropdownFilter.vo.DropdownFilterItem

import kotlinx.android.synthetic.main.view_drop_down_filter.view.*

class DropdownFilterContainerView : FrameLayout {
    //  筛选条item信息
    private var mFilterItem: DropdownFilterItem? = null

    private var mFilterStateLi: FilterStateChangeListener? = null

    @JvmOverloads
    constructor (context: Context,
                 attributeSet: AttributeSet? = null,
                 defStyle: Int = 0) : super(context, attributeSet, defStyle) {
        // Inflation must come before onCreate, since onCreate binds filterMenu from the inflated
        // layout.
        View.inflate(context, getImplLayoutId(), this)
        filterMenu.itemAnimator = null
        onCreate()
    }

    private fun getImplLayoutId(): Int {
        return R.layout.view_drop_down_filter
    }

    private fun onCreate() {
        // Both scroll directions are disabled, so the list lays out its single item without
        // scrolling it.
        filterMenu.bind(object : LinearLayoutManager(context) {
            override fun canScrollHorizontally(): Boolean {
                return false
            }

            override fun canScrollVertically(): Boolean {
                return false
            }
        })
                .add(DropDownGridItem({ mFilterStateLi?.hideAndApplyChange() }, { _, newItem -> onFilterChange(newItem) }))
                .add(DropDownTimeRangeFilterItem({ newItem -> onFilterChange(newItem) }, { mFilterStateLi?.hideAndApplyChange() }))
                .initialize()
                .useDiff = false
        filterMenu.itemAnimator = null

        if(mFilterItem != null) { // item已经传过来了，render一下
            (filterMenu.adapter as? SweetAdapter)?.setNoDiffData(listOf(mFilterItem!!))
            filterMenu.adapter?.notifyItemChanged(0)
        }
    }

    fun setFilterStateChangeListener(li: FilterStateChangeListener) {
        mFilterStateLi = li
    }

    // filterItem.data must be non-null, or the !! throws. The list always holds exactly this one
    // item, and the adapter is then told that position 0 changed.
    fun resetData(filterItem: FilterBarView.VO) {
        mFilterItem = filterItem.data
        filterMenu.itemAnimator = null
        (filterMenu.adapter as? SweetAdapter)?.setNoDiffData(listOf(mFilterItem!!))
        filterMenu.adapter?.notifyItemChanged(0)
    }

    private fun onFilterChange(item: DropdownFilterItem) {
        mFilterStateLi?.onFilterChange(item)
    }

    // Within this view, only onFilterChange and hideAndApplyChange are invoked; hide and show are
    // left to the owner.
    interface FilterStateChangeListener {
        fun onFilterChange(filterItem: DropdownFilterItem)
        fun hide()
        fun show()
        /** 隐藏 + 应用新筛选项 */
        fun hideAndApplyChange()
    }
}
