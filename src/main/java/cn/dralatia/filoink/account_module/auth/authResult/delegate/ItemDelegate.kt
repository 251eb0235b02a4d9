/*
 * Renders a labelled value row, with title and content, from an ItemDelegate.State and shows or
 * hides a bottom divider per item.
 */
package cn.dralatia.filoink.account_module.auth.authResult.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.dralatia.android.quuikit.sweetadapter.BaseDelegate
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.SweetAdapter
import cn.dralatia.filoink.R

class ItemDelegate : BaseDelegate() {

    override fun isForViewType(items: List<ItemVO>, position: Int): Boolean {
        return items[position] is State
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View {
        // The view is inflated unattached, as in ImageDelegate, so the adapter can add it to the
        // parent itself.
        return inflater.inflate(R.layout.delegate_auth_result_item, parent, false)
    }

    override fun onBindHolder(
        items: List<ItemVO>,
        holder: SweetAdapter.VH,
        position: Int,
        payloads: List<Any>
    ) {
        // The cast relies on isForViewType having matched a State at this position.
        holder.bind({ items[position] as State }) {
            setText(R.id.tv_title, it.title)
            setText(R.id.tv_content, it.content)
            // The list builder sets showDivider per row: true for every row except the last in a
            // section, so the final row has no line under it.
            setChildVisibility(R.id.bottomDivider, it.showDivider)
        }
    }

    data class State(
        val title: String,
        val content: String,
        val showDivider: Boolean
    ) : ItemVO
}
