/*
 * Renders BankSearchItemVO rows for the sweet adapter and reports taps. The adapter asks
 * isForViewType which delegate owns a position, inflates the row layout through onCreateView, and
 * then onBindHolder fills in the name and routes the click to the onItemClick callback supplied by
 * the screen.
 */
package cn.dralatia.filoink.account_module.auth.bankNamePicker.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.dralatia.android.quuikit.sweetadapter.BaseDelegate
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.SweetAdapter
import cn.dralatia.filoink.R
import cn.dralatia.filoink.account_module.auth.bankNamePicker.vo.BankSearchItemVO
import cn.dralatia.filoink.baselib.dto.auth.BankSearchItem

class BankSearchDelegate(val onItemClick: (BankSearchItem) -> Unit) :
    BaseDelegate() {
    override fun isForViewType(items: List<ItemVO>, position: Int): Boolean =
        items[position] is BankSearchItemVO

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View =
        inflater.inflate(R.layout.delegate_auth_bank_search_item, parent, false)

    override fun onBindHolder(
        items: List<ItemVO>,
        holder: SweetAdapter.VH,
        position: Int,
        payloads: List<Any>
    ) {
        items[position].let {
            // The cast depends on isForViewType having sent only BankSearchItemVO positions here;
            // bankName uses subbranch when it is not blank and falls back to bank.
            val data = it as BankSearchItemVO
            holder.setText(R.id.tvBankName, data.bankName)
            holder.containerView.setOnClickListener { onItemClick(data.bankItem) }
        }
    }
}
