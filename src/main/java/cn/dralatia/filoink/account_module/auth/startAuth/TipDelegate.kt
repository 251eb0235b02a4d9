/*
 * Shows one line of text in a list. An item of type State is routed here, delegate_auth_tip is
 * inflated, and binding writes State.content into tv_content. Because State is a data class, two
 * tips with the same text are equal.
 */
package cn.dralatia.filoink.account_module.auth.startAuth

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.dralatia.android.quuikit.sweetadapter.BaseDelegate
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.SweetAdapter
import cn.dralatia.filoink.R

class TipDelegate : BaseDelegate() {
    data class State(val content: String) : ItemVO

    override fun isForViewType(items: List<ItemVO>, position: Int): Boolean {
        return items[position] is State
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View {
        return inflater.inflate(R.layout.delegate_auth_tip, parent, false)
    }

    override fun onBindHolder(
        items: List<ItemVO>,
        holder: SweetAdapter.VH,
        position: Int,
        payloads: List<Any>
    ) {
        holder.bind({ items[position] as State }) {
            with(it) {
                setText(R.id.tv_content, content)
            }
        }
    }
}
