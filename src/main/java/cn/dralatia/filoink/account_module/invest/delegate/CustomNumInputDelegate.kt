/*
 * Renders one selectable list row where the user types a custom recharge amount and sees it
 * converted by an exchange rate. The adapter uses this delegate for State items. Each bind wires
 * the row click and enables touch on the FKEditText only when the row is selected. It also shows
 * or hides the keyboard and installs a single text watcher. That watcher writes the parsed amount
 * back into the same State object and then refreshes the price, label and hidden text in place.
 * Because the value lives in State, it survives rebinding.
 */
package cn.dralatia.filoink.account_module.invest.delegate

import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.dralatia.android.quuikit.ifShow
import cn.dralatia.android.quuikit.authcode.TextWatcherImpl
import cn.dralatia.android.quuikit.richtxt.QuSpan
import cn.dralatia.android.quuikit.sweetadapter.BaseDelegate
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.SweetAdapter
import cn.dralatia.filoink.R
import cn.dralatia.filoink.account_module.invest.NumberInputFilter
import cn.dralatia.filoink.baselib.dto.pay.CreditExchangeRate
import cn.dralatia.filoink.form.ICheckable
import cn.dralatia.filoink.form.IFormItem

import com.blankj.utilcode.util.KeyboardUtils

import java.math.BigDecimal

class CustomNumInputDelegate(
    val clickLI: (position: Int) -> Unit,
    val onTextChange: (String) -> Unit,
    val hideSoftFunc: () -> Unit
) : BaseDelegate() {

    data class State(val isSelected: Boolean = false, val rate: CreditExchangeRate? = null) : ItemVO,
        ICheckable, IFormItem {

        /**
         * This is a body property, so copy() does not carry it over, which is why toggle copies it
         * by hand; null means empty or unparseable input.
         */
        var inputNum: BigDecimal? = null

        override val isChecked: Boolean
            get() = isSelected

        override fun toggle(): ICheckable {
            val s = copy(isSelected = !isSelected, rate = this.rate)
            s.inputNum = this.inputNum
            return s
        }

        /**
         * Multiplies the amount by the rate, so an input of 2 at rate 6.5 gives "¥ 13.0"; if
         * either value is missing it shows "-".
         */
        val price: CharSequence
            get() {
                return if (inputNum != null && rate != null) {
                    "¥ ${inputNum!!.multiply(rate.exchangeRate)}"
                } else {
                    "-"
                }
            }

        val spannableString: CharSequence
            get() {
                return inputNum?.toString() ?: ""
            }

        val hintText: CharSequence
            get() = QuSpan.Builder()
                .append("请输入充值数量").setSize(14).create().richTxt()

        val checkboxImgRes
            get() = if (isSelected) R.drawable.icon_radio_form_on else R.drawable.icon_radio_form_off

        override val fieldValue: Any?
            get() = inputNum

    }

    override fun isForViewType(items: List<ItemVO>, position: Int): Boolean {
        return items[position] is State
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View {
        return inflater.inflate(
            R.layout.view_invest_money_custom_input_num,
            parent,
            false
        )
    }

    override fun onBindHolder(
        items: List<ItemVO>,
        holder: SweetAdapter.VH,
        position: Int,
        payloads: List<Any>
    ) {
        val state = items[position] as State
        // Only reports the position; whether selection changes is up to the caller, which then
        // rebinds.
        holder.itemView.setOnClickListener {
            clickLI(position)
        }
        holder.setImageResource(R.id.imCheckBox, state.checkboxImgRes)

        // The credit label is shown only while an amount is present.
        if (state.inputNum == null) {
            holder.getView<View>(R.id.labelCredit).ifShow { false }
        } else {
            holder.getView<View>(R.id.labelCredit).ifShow { true }
        }
        holder.setText(R.id.unVisibleTxt, state.spannableString)
        holder.setText(R.id.tvRmb, state.price)

        val spannableString = state.spannableString
        //因为会复用，所以先remove
        val editText = holder.getView(R.id.numInput) as FKEditText
        editText.filters = arrayOf<InputFilter>(
            NumberInputFilter(
                BigDecimal("0.000000001"),
                BigDecimal("1000")
            )
        )
        // The view is reused, so the watcher from a previous bind must go before setText;
        // otherwise it would write this row's text into another row's State.
        editText.removeOldTextWatcher()
        editText.canBeTouched = state.isSelected
        if (state.isSelected) {
            KeyboardUtils.showSoftInput(editText)
            // Pushes the current value to the caller as soon as the row is selected, before any
            // typing.
            onTextChange(state.inputNum?.toString() ?: "")
        } else {
            hideSoftFunc()
            editText.clearFocus()
        }
        editText.setText(spannableString)
        // Puts the cursor after the restored text.
        editText.setSelection(spannableString.length)


        editText.hint = state.hintText
        // Parses every edit; text such as "" or "." fails BigDecimal parsing and clears inputNum,
        // so the price falls back to "-" and the label hides.
        editText.setSingleTextWatcher(TextWatcherImpl() {
            try {
                state.inputNum = BigDecimal(this.toString())
            } catch (e: java.lang.Exception) {
                state.inputNum = null
            }
            onTextChange(this.toString())
            holder.setText(R.id.tvRmb, state.price)
            holder.getView<View>(R.id.labelCredit).ifShow { this.toString().isNotEmpty() }
            holder.setText(R.id.unVisibleTxt, state.spannableString)
        })
    }
}
