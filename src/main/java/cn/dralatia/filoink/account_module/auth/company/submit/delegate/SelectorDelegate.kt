/*
 * Shows each SelectVO row as a Selector and passes taps up to the screen. Each bind draws the
 * title, content and placeholder. It then sets a click handler that hands the row's fieldName and
 * originValue to the constructor callback. Choosing the value is left to whoever owns that
 * callback.
 */
package cn.dralatia.filoink.account_module.auth.company.submit.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.dralatia.android.quuikit.sweetadapter.BaseDelegate
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.SweetAdapter
import cn.dralatia.filoink.account_module.auth.company.submit.vo.SelectVO
import cn.dralatia.filoink.account_module.auth.component.Selector
import cn.dralatia.filoink.extensions.getMarginLayoutParams

class SelectorDelegate(private val onSelectorClick:(field:String,originData:Any?)->Unit):BaseDelegate() {
    override fun isForViewType(items: List<ItemVO>, position: Int) =items[position] is SelectVO

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View {
        return Selector(parent.context).apply {
            layoutParams = getMarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    override fun onBindHolder(items: List<ItemVO>, holder: SweetAdapter.VH, position: Int, payloads: List<Any>) {
        val vo = items[position] as SelectVO
        (holder.itemView as Selector).apply {
            render(vo.title, vo.content, vo.placeholder)
            // The click handler captures this bind's vo and is set again on every bind. A recycled
            // Selector therefore reports the row it currently shows, not an earlier one.
            onItemClick {
                onSelectorClick.invoke(vo.fieldName,vo.originValue)
            }
        }
    }

}
