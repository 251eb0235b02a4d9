/*
 * Draws the evidence-location row as a collapsible item. When collapsed, the title and address
 * line show with a divider. When expanded, those give way to a block with the address and
 * coordinates. A click reports the adapter position to the owner, which must rebuild the list with
 * the flag flipped for the view to change.
 */
package cn.dralatia.filoink.evis_module.detail.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.dralatia.android.quuikit.sweetadapter.BaseDelegate
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.SweetAdapter
import cn.dralatia.filoink.R

class EvidenceLocationDelegate(val onLocationItemClick: (Int) -> Unit) : BaseDelegate() {

    override fun isForViewType(items: List<ItemVO>, position: Int): Boolean {
        return items[position] is VO
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View {
        val root = inflater.inflate(R.layout.delegate_evis_detail_locatoin, parent, false)

        return root
    }

    override fun onBindHolder(items: List<ItemVO>, holder: SweetAdapter.VH, position: Int, payloads: List<Any>) {
        // The position is captured at bind time, so the callback receives the index this row had
        // when it was last bound.
        holder.itemView.setOnClickListener {
            onLocationItemClick(position)
        }
        holder.bind(
            { items[position] as EvidenceLocationDelegate.VO },
            { data ->
                setText(R.id.tv_title, "取证地点")

                setText(R.id.tv_content, data.address)
                // The content line and divider appear only when collapsed, and expandLayout only
                // when expanded, so exactly one form is visible.
                ifShow(R.id.tv_content) { !data.isExpand }

                ifShow(R.id.divider) { !data.isExpand }

                ifShow(R.id.expandLayout) { data.isExpand }

                setText(R.id.tvAddressInfo, data.address)
                // The text puts lng after the east label and lat after the north label.
                setText(R.id.tvLatLng, "东经 ${data.lng} 北纬 ${data.lat}")
            })
    }

    data class VO(
        val isExpand: Boolean = false,
        val lat: String,
        val lng: String,
        val address: String
    ) : ItemVO {
        /**
         * Whole-object equality means a VO whose isExpand has flipped counts as a different item
         * for diffing, not the same item with changed contents.
         */
        override fun areItemsTheSame(oldItem: ItemVO): Boolean {
            return this == oldItem
        }

        override fun areContentsTheSame(oldItem: ItemVO): Boolean {
            return this == oldItem
        }
    }
}
