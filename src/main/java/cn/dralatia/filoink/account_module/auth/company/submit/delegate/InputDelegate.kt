/*
 * Shows each InputVO row of a SweetAdapter list as an Input field and passes what the user types
 * up to the screen. onCreateView builds a full-width Input. onBindHolder loads the row's saved
 * state and attaches a text listener. That listener sends the row's formItemName and the new text
 * to the callback given to the constructor.
 */
package cn.dralatia.filoink.account_module.auth.company.submit.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.dralatia.android.quuikit.sweetadapter.BaseDelegate
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.SweetAdapter
import cn.dralatia.filoink.account_module.auth.company.submit.vo.InputVO
import cn.dralatia.filoink.bizView.Input
import cn.dralatia.filoink.extensions.getMarginLayoutParams

class InputDelegate(private val textChangeLi:(field:String,inputContent:String)->Unit):BaseDelegate() {

    override fun isForViewType(items: List<ItemVO>, position: Int) =items[position] is InputVO

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View {
        return Input(parent.context).apply{
            layoutParams = getMarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    override fun onBindHolder(items: List<ItemVO>, holder: SweetAdapter.VH, position: Int, payloads: List<Any>) {
        val input =holder.containerView as Input
        val vo = items[position] as InputVO
        // A recycled Input may still carry the listener from an earlier row. Removing it first
        // means typed text is reported only under this row's field name.
        input.removeTextChangeListener()
        input.setState(vo.state)
        input.textChange {
            textChangeLi.invoke(vo.formItemName,it)
        }
    }
}
