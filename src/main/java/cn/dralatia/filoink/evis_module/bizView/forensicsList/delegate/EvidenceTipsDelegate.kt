/*
 * Renders tip rows in a SweetAdapter list by taking each EvidenceTipVO item, inflating the tips
 * layout for it, and copying the item's tips into tvTips.
 */
package cn.dralatia.filoink.evis_module.bizView.forensicsList.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.dralatia.android.quuikit.sweetadapter.BaseDelegate
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.SweetAdapter
import cn.dralatia.filoink.R

class EvidenceTipsDelegate : BaseDelegate() {

    override fun isForViewType(items: List<ItemVO>, position: Int): Boolean {
        return items[position] is EvidenceTipVO
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View {
        // Passing parent with attachToRoot false resolves the root's layout params against the
        // parent without adding the view to it.
        return inflater.inflate(R.layout.view_evidence_form_tips, parent, false)
    }

    /**
     * The cast relies on isForViewType having matched this position, and because payloads go
     * unused, every bind resets the whole text.
     */
    override fun onBindHolder(
        items: List<ItemVO>,
        holder: SweetAdapter.VH,
        position: Int,
        payloads: List<Any>
    ) {
        (items[position] as EvidenceTipVO).also { item ->
            holder.itemView.findViewById<TextView>(R.id.tvTips)
                .text = item.tips
        }
    }

}
