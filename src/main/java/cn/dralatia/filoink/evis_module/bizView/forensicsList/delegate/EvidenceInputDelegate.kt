/*
 * Renders ForensicsInputVO rows as FLTextFormWidget text inputs and reports edits upward. The
 * widget is created in code, filled from the item on each bind, and its content changes are passed
 * with the row position and field name to the constructor callback.
 */
package cn.dralatia.filoink.evis_module.bizView.forensicsList.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.dralatia.android.quuikit.sweetadapter.BaseDelegate
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.SweetAdapter
import cn.dralatia.filoink.baselib.components.form.FLTextFormWidget
import cn.dralatia.filoink.extensions.getMarginLayoutParams

class EvidenceInputDelegate(val onFieldValueChange:(pos:Int, fieldName:String, value:Any?)->Unit): BaseDelegate() {
    override fun isForViewType(items: List<ItemVO>, position: Int): Boolean = items[position] is ForensicsInputVO

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View {
        return FLTextFormWidget(parent.context).apply {
            layoutParams = getMarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onBindHolder(
        items: List<ItemVO>,
        holder: SweetAdapter.VH,
        position: Int,
        payloads: List<Any>
    ) {
        val widget  = holder.itemView as FLTextFormWidget
        val currItem = items[position] as ForensicsInputVO
        // A null content is shown as an empty string.
        widget.render(currItem.title,
            currItem.hint,
            currItem.content ?: "",
            currItem.showDivider,
            true)
        // The position is captured at bind time, so the callback reports the index the row had
        // when it was last bound.
        widget.contentChanged { valueStr ->
            onFieldValueChange(position, currItem.fieldName, valueStr)
        }
    }
}
