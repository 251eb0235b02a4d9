/*
 * Renders one home-page evidence entry in the list adapter. It claims `State` items, inflates the
 * item layout, binds the title and icon, and forwards clicks to `onItemClick`. Items whose credit
 * is null or not positive get a translucent foreground and ignore clicks. Disabled items show
 * `unEnableIcon` when it is set.
 */
package cn.dralatia.filoink.evis_module.homepage.delegate

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.dralatia.android.quuikit.sweetadapter.BaseDelegate
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.SweetAdapter
import cn.dralatia.filoink.R

class EvidencesSubItem(
    private val onItemClick: (State) -> Unit
) : BaseDelegate() {

    data class State(
        val title: String,
        val icon: Int,
        val unEnableIcon: Int?=null,
        val path: String,
        val type: Int,
        val isEnable: Boolean = true,
        val credit: Long? = null,
        val integralRule: Int
    ) : ItemVO

    override fun isForViewType(items: List<ItemVO>, position: Int): Boolean = items[position] is State

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup) = inflater.inflate(R.layout.delegate_homepage_evis_item, parent,false)

    override fun onBindHolder(items: List<ItemVO>, holder: SweetAdapter.VH, position: Int, payloads: List<Any>) {
        // The cast cannot fail because `isForViewType` only accepts `State` items for this
        // delegate.
        holder.bind<State>({ items[position] as State }) { item ->
            this.setText(R.id.tv_title, item.title)
            this.setImageResource(R.id.iv_image, item.icon)
            this.containerView.setOnClickListener {
                // Only items with a positive credit balance that are enabled react to clicks
                if (item.credit!=null && item.credit > 0 && item.isEnable) onItemClick(item)
            }
            // This runs on every bind, so a recycled card always gets its overlay reset and never
            // keeps the previous item's dimming.
            renderForeground(item.credit, this.getView(R.id.cardContainer))
            // This comes after the normal icon is set at the line above, so it overrides it;
            // without an `unEnableIcon`, a disabled item keeps its normal icon.
            if (!(item.isEnable) && item.unEnableIcon!=null) {
                this.setImageResource(R.id.iv_image, item.unEnableIcon)
            }
        }
    }

    private fun renderForeground(balance: Long?, view: View) {
        // For example, a credit of 0 or null gives a half-transparent white wash, while a credit
        // of 5 gives a fully transparent drawable.
        val d = if (balance == null || balance<=0) {
            ColorDrawable(Color.parseColor("#80FFFFFF"))
        } else {
            ColorDrawable(Color.parseColor("#00000000"))
        }
        // `View.foreground` is only available from API 23, so on older devices no dimming is
        // shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            view.foreground = d
        }
    }

}
