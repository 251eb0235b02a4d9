/*
 * Supplies a plain text-input row for the invoice form. The VO pairs label, hint and divider
 * settings with an IFormItem and delegates that interface to it. SimpleFormItem is a basic
 * IFormItem that stores the typed string and can run an optional checker. The delegate builds
 * InvoiceInputView in code rather than from a layout. On each edit it copies the VO with the
 * updated form item and passes the copy to onFormItemChange.
 */
package cn.dralatia.filoink.account_module.invoice.apply.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.dralatia.android.quuikit.sweetadapter.BaseDelegate
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.SweetAdapter
import cn.dralatia.filoink.account_module.invoice.apply.view.InvoiceInputView
import cn.dralatia.filoink.extensions.getMarginLayoutParams
import cn.dralatia.filoink.form.IChecker
import cn.dralatia.filoink.form.IFormItem

class InvoiceInputDelegate(
        private val onFormItemChange: (IFormItem) -> Unit
) : BaseDelegate() {

    data class VO(
            val label: String,
            val hint: String,
            val showDivider: Boolean,
            val formItem: IFormItem
    ) : ItemVO, IFormItem by formItem


    /**
     * inputContent is declared in the body, not the constructor, so it is left out of equals,
     * hashCode and copy. Two items that differ only in typed text compare equal.
     */
    data class SimpleFormItem(
            val formField: String,
            val optional: Boolean = false,
            val checker: IChecker? = null,
            val errMsg: String
    ) : IFormItem {
        var inputContent: String? = null

        override val fieldName: String
            get() = formField

        override val fieldValue: Any?
            get() = inputContent

        override val isOptional: Boolean
            get() = optional

        override val invalidInputMessage: String
            get() = errMsg

        /**
         * Blank text counts as empty, so "  " gives true, the same as null.
         */
        override val isEmpty: Boolean
            get() = inputContent.isNullOrBlank()

        /**
         * The value is stored in place and the same instance is returned. The VO copy made in
         * onBindHolder therefore shares this object with the previous VO. A non-null value that is
         * not a String makes the cast throw ClassCastException.
         */
        override fun setFieldValue(value: Any?): IFormItem {
            inputContent = value as String?
            return this
        }

        /**
         * With no checker, any content is valid, including null. Whether an empty field is allowed
         * is carried separately by isEmpty and isOptional.
         */
        override val isValid: Boolean
            get() = checker?.isValid(inputContent) ?: true
    }

    override fun isForViewType(items: List<ItemVO>, position: Int): Boolean {
        return items[position] is VO
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View {
        return InvoiceInputView(parent.context)
                .apply {
                    // No parent inflates this view, so its layout params are set here: full width,
                    // height wrapping the content.
                    layoutParams = getMarginLayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                }
    }

    override fun onBindHolder(items: List<ItemVO>, holder: SweetAdapter.VH, position: Int, payloads: List<Any>) {
        // itemView is the InvoiceInputView created in onCreateView, so this cast matches.
        val vo = items[position] as VO
        (holder.itemView as InvoiceInputView)
                .render(vo) { inputStr ->
                    vo.copy(
                            formItem = vo.formItem.setFieldValue(inputStr)
                    ).also { onFormItemChange.invoke(it) }
                }
    }
}
