/*
 * A selection row in the form list that shows content but submits originValue, which it reads
 * through a pluggable IFormValue.
 */
package cn.dralatia.filoink.account_module.auth.company.submit.vo

import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.filoink.form.IFormItem

data class SelectVO(
    val formItemName: String,
    val title: String,
    val content: String?,
    val placeholder: String? = null,
    val formValue: IFormValue = object : IFormValue {
        /**
         * The default casts its argument to SelectVO and returns the raw originValue, not the
         * displayed content.
         */
        override fun getValue(formData: Any): Any? = (formData as SelectVO).originValue
    }
) : ItemVO, IFormItem {

    var originValue: Any? = null
    private var emptyChecker: IFormItem? = null

    override val fieldName: String get() = formItemName

    override val fieldValue: Any? get() = formValue.getValue(this)

    // Only null counts as empty here, so a selected value such as 0 or "" still counts as filled.
    override val isEmpty: Boolean get() = emptyChecker?.isEmpty ?: (originValue == null)

    // originValue is a body property, so the data-class equality used here ignores it.
    override fun areItemsTheSame(oldItem: ItemVO): Boolean {
        return this == oldItem
    }

    override fun areContentsTheSame(oldItem: ItemVO): Boolean {
        return this == oldItem
    }

}
