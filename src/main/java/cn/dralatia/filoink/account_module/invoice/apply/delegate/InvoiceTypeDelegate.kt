/*
 * Renders a radio choice with up to two options and also acts as a form field that reports the
 * checked option's value. Binding draws the label and the first two SubItems into fixed text
 * views. Tapping an unchecked option builds a new VO whose subItems come from singleCheck(pos) and
 * passes it to onFormItemChange. The click handler never changes the views itself, so the new
 * selection shows only when the adapter binds the new VO.
 */
package cn.dralatia.filoink.account_module.invoice.apply.delegate

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.dralatia.android.quuikit.sweetadapter.BaseDelegate
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.SweetAdapter
import cn.dralatia.filoink.R
import cn.dralatia.filoink.collections.singleCheck
import cn.dralatia.filoink.form.ICheckable
import cn.dralatia.filoink.form.IFormItem

import com.blankj.utilcode.util.SpanUtils

class InvoiceTypeDelegate(
    val onFormItemChange: (IFormItem) -> Unit
) : BaseDelegate() {
    override fun isForViewType(items: List<ItemVO>, position: Int): Boolean {
        return items[position] is VO
    }

    data class VO(
        val optional: Boolean = false,
        val label: String,
        val showDivider: Boolean,
        val formField: String,
        val subItems: List<SubItem>
    ) : ItemVO, IFormItem {
        override val isOptional: Boolean
            get() = optional

        override val fieldName: String
            get() = formField
        /**
         * This is the value of the first checked SubItem, or null when none is checked. For
         * example, options [A off, B on with value 2] give 2.
         */
        override val fieldValue: Any?
            get() = subItems.firstOrNull { it.isChecked }?.value


        /**
         * SubItem.value is non-null, so this is true exactly when no option is checked.
         */
        override val isEmpty: Boolean
            get() = subItems.firstOrNull { it.isChecked }?.value == null


    }

    data class SubItem(
        val isSelect: Boolean = false,
        val value: Any,
        val label: String
    ) : ICheckable {
        override val isChecked: Boolean
            get() = isSelect

        /**
         * Returns a copy with the flag flipped and leaves the receiver unchanged.
         */
        override fun toggle(): ICheckable {
            return copy(isSelect = !isSelect)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View {
        return inflater.inflate(R.layout.delegate_invoice_application_type_select_widget, parent, false)
    }

    override fun onBindHolder(items: List<ItemVO>, holder: SweetAdapter.VH, position: Int, payloads: List<Any>) {
        val vo = items[position] as VO
        holder.ifShow(com.dralatia.lvtong.R.id.bottomDivider, vo.showDivider)
        if (vo.subItems.isNotEmpty()) {
            val textView = holder.getView<TextView>(R.id.type1)
            renderSubItem(textView, vo, 0, holder)
        }

        // Only indices 0 and 1 are drawn, so any further SubItem gets no view here.
        if (vo.subItems.size >= 2) {
            val textView = holder.getView<TextView>(R.id.type2)
            renderSubItem(textView, vo, 1, holder)
        }
        // Each setForegroundColor colors the text appended just before it, so the asterisk on
        // required fields and the label get separate colors.
        val spanUtils = SpanUtils()
            .append(if (vo.isOptional) "" else "*")
            .setForegroundColor(Color.parseColor("#FF564D"))
            .append(vo.label)
            .setForegroundColor(Color.parseColor("#61110733"))
            .create()
        holder.setText(com.dralatia.lvtong.R.id.tvLabel, spanUtils)


    }

    private fun renderSubItem(textView: TextView, data: VO, pos: Int, holder: SweetAdapter.VH) {
        val item = data.subItems[pos]
        textView.text = item.label
        val drawableRes = if (item.isChecked) {
            R.drawable.icon_radio_form_on
        } else {
            R.drawable.icon_radio_form_off
        }
        textView.setCompoundDrawablesWithIntrinsicBounds(holder.containerView.context.getDrawable(drawableRes), null, null, null)
        textView.setOnClickListener {
            // Tapping the option that is already checked reports no change.
            if (item.isChecked) {
                return@setOnClickListener
            }
            val checkedItems = data.subItems.singleCheck(pos)
            val newVO = data.copy(subItems = checkedItems)
            onFormItemChange.invoke(newVO)
        }

    }
}
