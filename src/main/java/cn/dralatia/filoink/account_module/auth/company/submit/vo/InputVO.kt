/*
 * A text-input row in the form list that also acts as a form field. Its field value comes from a
 * pluggable IFormValue, and its emptiness comes from the typed text.
 */
package cn.dralatia.filoink.account_module.auth.company.submit.vo

import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.filoink.bizView.Input
import cn.dralatia.filoink.form.IFormItem

data class InputVO(
    val formItemName: String,
    val state: Input.State,
    val formValue: IFormValue = object : IFormValue {
        /**
         * The default casts its argument to InputVO, so it must be given an InputVO, which
         * fieldValue does by passing this.
         */
        override fun getValue(formData: Any): Any? = (formData as InputVO).inputText
    }
) : ItemVO, IFormItem {

    var inputText: String? = null
    private var emptyChecker: IFormItem? = null

    override val fieldName: String get() = formItemName

    override val fieldValue: Any? get() = formValue.getValue(this)

    // A non-null emptyChecker decides; otherwise both null and "" count as empty.
    override val isEmpty: Boolean get() = emptyChecker?.isEmpty ?: inputText.isNullOrEmpty()

    // Data-class equality compares only constructor properties, so inputText never affects these
    // checks.
    override fun areItemsTheSame(oldItem: ItemVO): Boolean {
        return this == oldItem
    }

    override fun areContentsTheSame(oldItem: ItemVO): Boolean {
        return this == oldItem
    }

}
