/*
 * Renders an ImageDelegate.State as a row with an icon, a title and an optional reason line.
 */
package cn.dralatia.filoink.account_module.auth.authResult.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.dralatia.android.quuikit.sweetadapter.BaseDelegate
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.SweetAdapter
import cn.dralatia.filoink.R

class ImageDelegate : BaseDelegate() {

    override fun isForViewType(items: List<ItemVO>, position: Int): Boolean {
        return items[position] is State
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View {
        // Because attachToRoot is false, the inflated row itself is returned and parent supplies
        // only its layout params; the adapter adds the view.
        return inflater.inflate(R.layout.delegate_auth_result_image, parent, false)
    }

    override fun onBindHolder(
        items: List<ItemVO>,
        holder: SweetAdapter.VH,
        position: Int,
        payloads: List<Any>
    ) {
        // The cast holds because isForViewType matched this position only for a State.
        holder.bind({ items[position] as State }) {
            setImageResource(R.id.iv_icon, it.icon)
            setText(R.id.tv_title, it.title)
            setText(R.id.tv_reason, it.reason)
            // The reason view's visibility follows whether reason is non-empty; the result view
            // model always passes an empty reason.
            ifShow(R.id.tv_reason) { it.reason.isNotEmpty() }
        }
    }

    data class State(
        val title: String,
        val reason: String,
        val icon: Int
    ) : ItemVO
}
