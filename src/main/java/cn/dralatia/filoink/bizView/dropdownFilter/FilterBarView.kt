/*
 * Shows a horizontal bar of filter tabs that opens a dropdown filter panel, either as an XPopup
 * popup under an anchor or inside a host FrameLayout. Two lists hold the state: mFilterData is the
 * live working copy and mTempData is the last committed snapshot. Clicking a tab checks it and
 * opens the panel. Edits in the panel come back through onFilterChange and replace the matching
 * tab's data. A plain hide restores the snapshot, while hideAndApplyChange commits the edits and
 * notifies the OnFilterChangeListener. Call setSpanCount before initViewConfig, and configure a
 * container or popup mode before any tab is clicked.
 */
package cn.dralatia.filoink.bizView.dropdownFilter

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.dralatia.android.quuikit.ifShow
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.bind
import cn.dralatia.android.quuikit.sweetadapter.update
import cn.dralatia.filoink.bizView.dropdownFilter.delegate.FilterBarItem
import cn.dralatia.filoink.bizView.dropdownFilter.delegate.FilterBarTimeRangeItem
import cn.dralatia.filoink.bizView.dropdownFilter.vo.DropdownFilterItem
import cn.dralatia.filoink.collections.replaceAtPos
import cn.dralatia.filoink.collections.singleCheck
import cn.dralatia.filoink.form.ICheckable
import com.blankj.utilcode.util.ConvertUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.enums.PopupPosition

/**
 * Implements FilterStateChangeListener so the open panel can push edits and ask the bar to show,
 * hide or commit.
 */
class FilterBarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RecyclerView(context, attrs, defStyleAttr),
    DropdownFilterContainerView.FilterStateChangeListener {

    companion object {
        const val MODE_FIXED = 1
        const val MODE_WRAP = 2
    }

    /**
     * One tab. isSelected backs ICheckable.isChecked so the list can be single-checked, and data
     * carries the filter the panel edits.
     */
    data class VO(
        val isSelected: Boolean = false,
        val isExpand: Boolean = false,
        val desc: String,
        val data: DropdownFilterItem,
        val showDivider: Boolean = true
    ) : ItemVO, ICheckable {

        override val isChecked: Boolean get() = isSelected
        /**
         * Returns a new copy, so lists of VO are replaced rather than mutated.
         */
        override fun toggle() = copy(isSelected = !isSelected)

        companion object {
            fun create(data: DropdownFilterItem): VO = VO(desc = "", data = data, showDivider = true)
        }
    }

    /**
     * Working state that is shown in the bar and edited by the panel.
     */
    private var mFilterData: List<VO> = emptyList()
    /**
     * Committed snapshot that hideDropdownMenu falls back to, which discards uncommitted edits.
     */
    private var mTempData: List<VO> = emptyList()

    // Filter 状态变更回调
    interface OnFilterChangeListener {
        fun onChange(filters: List<VO>)
    }

    // Bar 配置
    private var mTabMode: Int = MODE_FIXED // 模式
    /**
     * Only read when initViewConfig builds the layout manager, so changing it afterwards has no
     * effect.
     */
    private var mSpanCount: Int = 2 //fixed模式下有效
    private var mFilterChangeLi: OnFilterChangeListener? = null

    // Container 配置
    private var isPopupWindow: Boolean = false  // 弹窗模式 or 容器模式
    private var filterView: DropdownFilterContainerView? = null  // 筛选容器
    private var filterViewPop: DropdownPopFilterView? = null // 筛选弹框
    private var popAnchor: View? = null
    private var targetContainer: FrameLayout? = null // 容器模式的FrameLayout
    /**
     * -1 means no tab is open.
     */
    private var currentTabIndex: Int = -1

    init {
        itemAnimator = null
        overScrollMode = View.OVER_SCROLL_NEVER
    }

    /**
     * Both delegates route clicks to handleItemClick, so regular and time-range tabs behave the
     * same.
     */
    fun initViewConfig() {
        val layoutManager = when (mTabMode) {
            // Grid whose vertical scrolling is disabled, so all tabs sit in one fixed row set.
            MODE_FIXED -> object : GridLayoutManager(context, mSpanCount) {
                override fun canScrollVertically(): Boolean = false
                override fun canScrollHorizontally(): Boolean = true
            }
            else -> LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        }

        // 初始化适配器
        bind(layoutManager)
            .add(FilterBarItem(::handleItemClick))
            .add(FilterBarTimeRangeItem(::handleItemClick))
            .initialize()
    }

    fun setSpanCount(spCount: Int) {
        mSpanCount = spCount
    }

    // 设置数据
    fun setData(data: List<VO>) {
        mFilterData = data
        // Takes a snapshot at load time so a cancelled dropdown can revert to it.
        mTempData = data.map { it.copy() }
        update(mFilterData)
    }

    /**
     * Forces the height to exactly 40dp and ignores the parent's height spec, while the width spec
     * passes through unchanged.
     */
    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        val widthMode = MeasureSpec.EXACTLY
        val widthSize = ConvertUtils.dp2px(40f)
        val heightSpec = MeasureSpec.makeMeasureSpec(widthSize, widthMode)
        super.onMeasure(widthSpec, heightSpec)
    }

    // item Click callback
    private fun handleItemClick(clickIndex: Int) {
        if (clickIndex < 0 || clickIndex >= mFilterData.size) return
        val targetItem = mFilterData[clickIndex]
        val isSameTab = (currentTabIndex == clickIndex)
        val shouldClose = (isSameTab && targetItem.isSelected)
        if (shouldClose) {
            hide()
            currentTabIndex = -1
            return
        }

        currentTabIndex = clickIndex
        val items = mFilterData.singleCheck(clickIndex)
        mFilterData = items.map { it.copy(isExpand = true) }
        update(mFilterData)
        show()
    }

    /**
     * The popup is built once and filled through prepareData, and later tab switches reuse it
     * through resetData. Container mode does nothing until setupDropdownViewContainer has supplied
     * a FrameLayout.
     */
    private fun showDropDownMenu(clickPos: Int) {
        if (clickPos < 0) return
        if (isPopupWindow) {
            if (filterViewPop == null) {
                val filterView = DropdownPopFilterView(context)
                filterView.setFilterStateChangeListener(this)
                // Touch-outside and back-press dismissal are off, so the popup closes only through
                // hideDropdownMenu.
                filterViewPop = XPopup.Builder(context)
                    .popupAnimation(PopupAnimation.NoAnimation)
                    .atView(popAnchor ?: this)
                    .popupPosition(PopupPosition.Bottom)
                    .dismissOnTouchOutside(false)
                    .dismissOnBackPressed(false)
                    .hasShadowBg(false)
                    .asCustom(filterView)
                    .show() as DropdownPopFilterView
                filterViewPop?.prepareData(mFilterData[clickPos], clickPos)
            } else {
                filterViewPop?.resetData(mFilterData[clickPos])
            }
        } else {
            if (targetContainer == null) return
            targetContainer?.ifShow { true }
            // If a child is already attached, the existing panel is reused instead of a second one
            // being added.
            if (targetContainer?.childCount ?: 0 > 0) {
                filterView?.resetData(mFilterData[clickPos])
            } else {
                filterView = DropdownFilterContainerView(context)
                filterView?.layoutParams = FrameLayout.LayoutParams(-1, -1)
                targetContainer!!.addView(filterView)
                filterView!!.resetData(mFilterData[clickPos])
                filterView!!.setFilterStateChangeListener(this)
            }
        }
    }

    /**
     * Popup mode drops the reference after dismissing, so the next show builds a fresh popup.
     */
    private fun hideDropdownMenu() {
        if (isPopupWindow) {
            filterViewPop?.dismiss()
            filterViewPop = null
        } else {
            targetContainer?.ifShow { false }
            targetContainer?.removeAllViews()
        }
        currentTabIndex = -1
        // Reverts any panel edits that were not committed.
        mFilterData = mTempData
        update(mFilterData)
    }

    // 配置筛选框的容器，之后可以通过hide，show来显示/隐藏
    fun setupDropdownViewContainer(container: FrameLayout) {
        targetContainer = container
        isPopupWindow = false
    }

    /**
     * setupDropdownViewContainer also writes isPopupWindow, so whichever of the two is called last
     * decides the mode.
     */
    fun setIsPop(isPop: Boolean, anchor: View? = null) {
        isPopupWindow = isPop
        popAnchor = anchor
    }

    /**
     * Matches the tab by fieldName and ignores unknown fields. The refresh indexes with
     * currentTabIndex, so it expects a tab to be open.
     */
    override fun onFilterChange(filterItem: DropdownFilterItem) {
        val findIdx = mFilterData.indexOfFirst { it.data.fieldName == filterItem.fieldName }
        if (findIdx < 0) return
        val nowItem = mFilterData[findIdx].copy(data = filterItem)
        mFilterData = mFilterData.replaceAtPos(findIdx, nowItem)
        if (isPopupWindow) {
            filterViewPop?.resetData(mFilterData[currentTabIndex])
        } else {
            filterView?.resetData(mFilterData[currentTabIndex])
        }
    }

    override fun show() {
        showDropDownMenu(currentTabIndex)
    }

    override fun hide() {
        hideDropdownMenu()
    }

    /**
     * The snapshot is set before hideDropdownMenu runs, so its restore keeps the edits. The
     * listener then receives the collapsed and unselected list.
     */
    override fun hideAndApplyChange() {
        mFilterData = mFilterData.map { it.copy(isSelected = false, isExpand = false) }
        mTempData = mFilterData
        hideDropdownMenu()
        mFilterChangeLi?.onChange(mFilterData)
    }

    fun setFilterChangeListener(li: OnFilterChangeListener) {
        mFilterChangeLi = li
    }

}
