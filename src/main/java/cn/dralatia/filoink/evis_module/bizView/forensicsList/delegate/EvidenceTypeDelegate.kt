/*
 * Shows a title-and-content form row for each EvidenceTypeVO in a SweetAdapter list. Rows are
 * built in code as FLTextFormWidget instead of being inflated, and binding hands the item's title,
 * content and divider flag to the widget's render call.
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

class EvidenceTypeDelegate : BaseDelegate() {

    /**
     * Matching on type alone sends every EvidenceTypeVO to this delegate, whatever its field
     * values.
     */
    override fun isForViewType(items: List<ItemVO>, position: Int): Boolean {
        return items[position] is EvidenceTypeVO
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View {
        return FLTextFormWidget(parent.context).also {
            // A view built in code carries no layout params from XML, so they are set here to fill
            // the parent's width and wrap content height.
            it.layoutParams = getMarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    /**
     * Both casts rely on this delegate: onCreateView always builds an FLTextFormWidget, and
     * isForViewType admits only EvidenceTypeVO.
     */
    override fun onBindHolder(
        items: List<ItemVO>,
        holder: SweetAdapter.VH,
        position: Int,
        payloads: List<Any>
    ) {
        (holder.itemView as FLTextFormWidget).also { widget ->
            (items[position] as EvidenceTypeVO).also { item ->
                widget.render(
                    title = item.title,
                    content = item.content,
                    showDivider = item.showDivider
                )
            }
        }
    }

}
