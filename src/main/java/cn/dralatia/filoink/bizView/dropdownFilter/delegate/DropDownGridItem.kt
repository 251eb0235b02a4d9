/*
 * Shows a grid filter row as a DropdownGridView inside a SweetAdapter list and passes confirm
 * clicks and filter changes to the two constructor callbacks. GridFilterVO holds the row's title,
 * field key and sub items. Through DropdownFilterItem, it reports the values of the checked sub
 * items as a form field. SubItemVO is immutable, so checking an item means replacing it with a
 * toggled copy.
 */
package cn.dralatia.filoink.bizView.dropdownFilter.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import cn.dralatia.android.quuikit.sweetadapter.BaseDelegate
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.SweetAdapter
import cn.dralatia.filoink.bizView.dropdownFilter.DropdownGridView
import cn.dralatia.filoink.bizView.dropdownFilter.vo.DropdownFilterItem
import cn.dralatia.filoink.extensions.getMarginLayoutParams
import cn.dralatia.filoink.form.ICheckable

class DropDownGridItem(
    val onConfirmClick: () -> Unit,
    val onFilterChange: (position: Int, filterItem: GridFilterVO) -> Unit
) : BaseDelegate() {

    /**
     * The adapter picks this delegate only for rows whose item is a GridFilterVO.
     */
    override fun isForViewType(items: List<ItemVO>, position: Int): Boolean {
        return items[position] is GridFilterVO
    }

    /**
     * The view is built in code, filling the parent's width and wrapping its content height.
     */
    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View {
        return DropdownGridView(parent.context).apply {
            layoutParams = getMarginLayoutParams(MATCH_PARENT, WRAP_CONTENT)
        }
    }

    override fun onBindHolder(
        items: List<ItemVO>,
        holder: SweetAdapter.VH,
        position: Int,
        payloads: List<Any>
    ) {

        // Both listeners are set again on each bind, so onFilterChange gets the position captured
        // at this bind.
        with(holder.itemView as DropdownGridView) {
            val gridFilterVO = items[position] as GridFilterVO
            render(gridFilterVO)
            setOnConfirmClick {
                onConfirmClick()
            }
            setFilterChangListener { filterItem ->
                onFilterChange(position, filterItem)
            }
        }
    }

    data class GridFilterVO(
        val title: String,
        private val formField: String,
        val dataList: List<SubItemVO>
    ) : DropdownFilterItem {

        /**
         * The field key is private and can only be set through the constructor.
         */
        override val fieldName: String get() = formField

        // Values of the checked sub items, or null when none is checked
        override val fieldValue: Any? get() =
            dataList.filter { it.isChecked }.map { it.value }.ifEmpty { null }

        override val isEmpty: Boolean get() {
            // True exactly when fieldValue is null, since both test whether any sub item
            // is checked.
            return dataList.firstOrNull { it.isChecked } == null
        }
    }


    data class SubItemVO(
        private val isSelected: Boolean = false,
        val content: String = "",
        val value: Any? = null
    ) : ItemVO, ICheckable {
        override val isChecked: Boolean get() = isSelected

        /**
         * Returns a new instance and leaves this one unchanged, so callers must store the result;
         * for example, SubItemVO().toggle().isChecked is true.
         */
        override fun toggle(): ICheckable = copy(isSelected = !isSelected)
    }
}
