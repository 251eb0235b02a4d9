/*
 * Renders one read-only row with a label, its content and an optional bottom divider. The adapter
 * picks this delegate for any position holding a VO, and each bind resets all three views from
 * that VO.
 */
package cn.dralatia.filoink.account_module.invoice.apply.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.dralatia.android.quuikit.sweetadapter.BaseDelegate
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.SweetAdapter
import cn.dralatia.filoink.R

class InvoiceLabelDelegate : BaseDelegate() {
    override fun isForViewType(items: List<ItemVO>, position: Int): Boolean {
        return items[position] is VO
    }

    data class VO(
        val labelName: String,
        val content: String,
        val showDivider: Boolean
    ) : ItemVO

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View {
        return inflater.inflate(R.layout.delegate_invoice_application_label, parent, false)
    }

    override fun onBindHolder(items: List<ItemVO>, holder: SweetAdapter.VH, position: Int, payloads: List<Any>) {
        // The cast relies on isForViewType having matched this position to a VO, so the two checks
        // must stay in step.
        val vo = items[position] as VO
        holder.setText(com.dralatia.lvtong.R.id.tvLabel, vo.labelName)
        holder.setText(com.dralatia.lvtong.R.id.tvContent, vo.content)
        holder.ifShow(com.dralatia.lvtong.R.id.bottomDivider, vo.showDivider)
    }
}
