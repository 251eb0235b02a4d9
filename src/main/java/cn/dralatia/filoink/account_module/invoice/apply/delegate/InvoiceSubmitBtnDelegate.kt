/*
 * Renders the submit and cancel buttons as a single list row. The two click callbacks come from
 * the constructor and are shared by every row this delegate binds. The VO only says whether submit
 * is enabled, and it defaults to off.
 */
package cn.dralatia.filoink.account_module.invoice.apply.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.dralatia.android.quuikit.sweetadapter.BaseDelegate
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.SweetAdapter
import cn.dralatia.filoink.R
import cn.dralatia.filoink.extensions.throttleFirstClick

class InvoiceSubmitBtnDelegate(val submitClick: () -> Unit, val onCancelClick: () -> Unit) :
    BaseDelegate() {
    override fun isForViewType(items: List<ItemVO>, position: Int): Boolean {
        return items[position] is VO
    }

    data class VO(
        val isEnable: Boolean = false
    ) : ItemVO

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View {
        return inflater.inflate(R.layout.delegate_invoce_application_submit_button, parent, false)
    }

    override fun onBindHolder(items: List<ItemVO>, holder: SweetAdapter.VH, position: Int, payloads: List<Any>) {
        val vo = items[position] as VO
        // 绑定数据
        holder.getView<View>(com.dralatia.lvtong.R.id.submitBtn).isEnabled = vo.isEnable
        holder.getView<View>(com.dralatia.lvtong.R.id.submitBtn).throttleFirstClick {
            submitClick.invoke()
        }
        // Cancel is wired no matter what isEnable says, so it can still be tapped while submit is
        // disabled.
        holder.getView<View>(com.dralatia.lvtong.R.id.cancelBtn).throttleFirstClick {
            onCancelClick.invoke()
        }
    }
}
