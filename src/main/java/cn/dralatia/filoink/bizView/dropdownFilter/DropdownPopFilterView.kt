/*
 * Hosts the filter layout inside an XPopup partial-shadow popup and relays each filter-state event
 * from the inner filter view to one outer listener. Data may arrive before the popup is created:
 * prepareData only stores it, and onCreate applies the stored value once filterView exists.
 * resetData, by contrast, writes to filterView at once.
 */
package cn.dralatia.filoink.bizView.dropdownFilter

import android.content.Context
import android.view.MotionEvent

import cn.dralatia.filoink.baselib.R
import cn.dralatia.filoink.bizView.dropdownFilter.vo.DropdownFilterItem

import com.lxj.xpopup.impl.PartShadowPopupView

import kotlinx.android.synthetic.main.view_drop_down_filter_pop.view.*

class DropdownPopFilterView(context: Context) : PartShadowPopupView(context) {

    private var mFilterItem: FilterBarView.VO? = null
    private var filterChangeLi: DropdownFilterContainerView.FilterStateChangeListener? = null


    override fun getImplLayoutId(): Int {
        return R.layout.view_drop_down_filter_pop
    }


    override fun onCreate() {
        // The relay reads filterChangeLi on every event, so a listener set after creation still
        // receives events.
        filterView.setFilterStateChangeListener(object: DropdownFilterContainerView.FilterStateChangeListener {
            override fun onFilterChange(filterItem: DropdownFilterItem) {
                filterChangeLi?.onFilterChange(filterItem)
            }

            override fun show() {
                filterChangeLi?.show()
            }

            override fun hide() {
                filterChangeLi?.hide()
            }

            override fun hideAndApplyChange() {
                filterChangeLi?.hideAndApplyChange()
            }
        })
        mFilterItem?.let {
            filterView.resetData(it)
        }
    }

    // Only stores the value for onCreate to apply; returns this so calls can be chained.
    fun prepareData(filterItem: FilterBarView.VO, pos: Int): DropdownPopFilterView {
        this.mFilterItem = filterItem
        return this
    }

    fun resetData(filterItem: FilterBarView.VO): DropdownPopFilterView {
        this.mFilterItem = filterItem
        // Touches filterView directly, so this needs the popup's content already inflated.
        this.filterView.resetData(filterItem)
        return this
    }

    fun setFilterStateChangeListener(li: DropdownFilterContainerView.FilterStateChangeListener) {
        this.filterChangeLi = li
    }


    // 不消费触摸事件
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false means the popup itself never consumes touches.
        return false
    }
}
