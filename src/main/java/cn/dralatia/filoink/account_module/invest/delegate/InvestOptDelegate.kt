/*
 * Binds selectable investment amount options in a SweetAdapter list. The delegate claims items
 * that are State, inflates the option row, and fills the radio icon, the amount and the RMB
 * equivalent from that State. A click on a row reports the bound position to the onItemClick
 * callback supplied by the owner. State is immutable: toggle returns a flipped copy, so selection
 * only changes once the owner puts that copy back into its list.
 */
package cn.dralatia.filoink.account_module.invest.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.dralatia.android.quuikit.sweetadapter.BaseDelegate
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.SweetAdapter
import cn.dralatia.filoink.R
import cn.dralatia.filoink.baselib.dto.pay.CreditExchangeRate
import cn.dralatia.filoink.form.ICheckable
import cn.dralatia.filoink.form.IFormItem
import java.math.BigDecimal

// 投资额度选项的Delegate
class InvestOptDelegate(val onItemClick: (position: Int) -> Unit) : BaseDelegate() {
    override fun isForViewType(items: List<ItemVO>, position: Int): Boolean = items[position] is State

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View = inflater.inflate(R.layout.view_invest_money_item, parent, false)

    override fun onBindHolder(items: List<ItemVO>, holder: SweetAdapter.VH, position: Int, payloads: List<Any>) {
        val state = items[position] as State
        holder.setImageResource(R.id.imCheckBox, state.checkboxImgRes)
        holder.setText(R.id.tvInvestNum, state.num.toString())
        holder.setText(R.id.tvRmb, state.rmbNum)
        holder.containerView.setOnClickListener {
            onItemClick(position)
        }
    }

    data class State(
            val isSelect: Boolean = false,
            val num: Long,
            // 人民币额度可能为空
            val rate: CreditExchangeRate? = null
    ) : ItemVO, ICheckable, IFormItem {
        /**
         * Both identity and content checks use data-class equality, so any changed field, such as
         * selection, makes the row count as a different item.
         */
        override fun areItemsTheSame(oldItem: ItemVO): Boolean = this == oldItem

        override fun areContentsTheSame(oldItem: ItemVO): Boolean = this == oldItem

        override val isChecked: Boolean get() = isSelect

        override fun toggle(): ICheckable = copy(isSelect = !isSelect)

        val checkboxImgRes: Int
            get() = if (isSelect) R.drawable.icon_radio_form_on else R.drawable.icon_radio_form_off

        val rmbNum: CharSequence
            get() {
                // With no rate the RMB text is empty; otherwise the product keeps the summed
                // scale, e.g. num 100 with rate 6.50 gives "¥ 650.00".
                return if (rate == null) "" else {
                    "¥ ${BigDecimal(num).multiply(rate.exchangeRate)}"
                }
            }
        /**
         * Without a rate the field value is null even though num is set.
         */
        override val fieldValue: Any? get() {
            return if (rate != null) BigDecimal(num) else null
        }

    }
}
