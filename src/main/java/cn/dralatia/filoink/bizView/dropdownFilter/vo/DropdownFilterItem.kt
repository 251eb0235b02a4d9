/*
 * A marker type joining the form item and adapter item contracts.
 */
package cn.dralatia.filoink.bizView.dropdownFilter.vo

import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.filoink.form.IFormItem

interface DropdownFilterItem : IFormItem, ItemVO {
}
