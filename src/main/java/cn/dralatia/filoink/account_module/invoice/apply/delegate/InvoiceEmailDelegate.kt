/*
 * Renders the invoice email row of a SweetAdapter list. isForViewType claims rows holding a VO,
 * onCreateView inflates the row layout, and onBindHolder connects it to the caller. Each edit in
 * the InvoiceInputView makes a copied VO whose form item carries the typed text, and that copy
 * goes to onFormItemChange. The get-email button calls onGetEmailClick.
 */
package cn.dralatia.filoink.account_module.invoice.apply.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.dralatia.android.quuikit.sweetadapter.BaseDelegate
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.SweetAdapter
import cn.dralatia.filoink.R
import cn.dralatia.filoink.account_module.invoice.apply.view.InvoiceInputView
import cn.dralatia.filoink.form.IFormItem

class InvoiceEmailDelegate(
        private val onFormItemChange: (IFormItem) -> Unit,
        private val onGetEmailClick: () -> Unit
) : BaseDelegate() {

    /**
     * The VO delegates IFormItem to formItem, so the row itself can be handed to onFormItemChange
     * as a form item. modifyTime is not read in this delegate.
     */
    data class VO(
            val label: String,
            val hint: String,
            val showDivider: Boolean,
            val modifyTime: Long? = null,
            val bindEmail: String? = null,
            val formItem: IFormItem
    ) : ItemVO, IFormItem by formItem

    override fun isForViewType(items: List<ItemVO>, position: Int): Boolean {
        return items[position] is VO
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View {
        return inflater.inflate(R.layout.delegate_invoice_email_input, parent, false)
    }

    override fun onBindHolder(items: List<ItemVO>, holder: SweetAdapter.VH, position: Int, payloads: List<Any>) {
        val vo = items[position] as VO

        // Holders are reused, so the listener is set again on every bind.
        holder.getView<View>(R.id.getEmailBtn).setOnClickListener {
            onGetEmailClick.invoke()
        }

        (holder.getView(R.id.inputView) as InvoiceInputView)
                .render(vo) { inputStr ->
                    vo.copy(
                            formItem = vo.formItem.setFieldValue(inputStr)
                    ).also { onFormItemChange.invoke(it) }
                }

        // The lambda gives true only when bindEmail holds non-blank text. Null, "" and "  " all
        // give false, and this result decides the button's visibility.
        holder.ifShow(R.id.getEmailBtn) {
            !vo.bindEmail.isNullOrBlank()
        }
    }
}
