/*
 * Supplies the content of a dialog that lists four tips about the verification payment amount. It
 * inflates a layout and sets the first tip as plain text. It builds the other three tips as spans
 * where each figure (72, 5, 1) is red and the surrounding text is gray. It also wires the close
 * button to dismiss the dialog passed to onBindHolder.
 */
package cn.dralatia.filoink.account_module.auth.company.verify.dialog

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View

import cn.dralatia.android.quuikit.dialog.DialogHolder
import cn.dralatia.android.quuikit.dialog.QuDialog
import cn.dralatia.android.quuikit.dialog.delegate.BaseDelegate
import cn.dralatia.android.quuikit.richtxt.QuSpan
import cn.dralatia.filoink.R

class ConfirmAmountDialogDelegate : BaseDelegate() {
    /**
     * With a null root the view is not attached here, and LayoutInflater ignores the layout params
     * of the XML's root element.
     */
    override fun onCreateView(inflater: LayoutInflater): View =
        inflater.inflate(R.layout.dialog_org_auth_confirm_amount, null)

    @SuppressLint("SetTextI18n")
    override fun onBindHolder(holder: DialogHolder, params: QuDialog.Params, dialog: QuDialog) {

        holder.setText(R.id.tips1, "1. 请在银行流水明细中查看打款金额，正确输入才能通过认证;")

        val colorGray = Color.parseColor("#FF666666")

        val redTxt = Color.parseColor("#FFEB4D44")
        // Each append is followed by the setColor for that segment, so in "如果超过72小时…" only "72" is
        // red and the text around it is gray.
        val tips2 = QuSpan.Builder()
            .append("2. 如果超过")
            .setColor(colorGray)
            .append("72")
            .setColor(redTxt)
            .append("小时，您的银行卡内没有查询到汇款金额，可能银行退票，请及时联系客服人员；")
            .setColor(colorGray)
            .create().richTxt()
        val tips3 = QuSpan.Builder()
            .append("3.受银行结算时间影响，打款到账时间")
            .setColor(colorGray)
            .append("5")
            .setColor(redTxt)
            .append("分钟至")
            .setColor(colorGray)
            .append("72")
            .setColor(redTxt)
            .append("小时不等，请耐心等待;")
            .setColor(colorGray)
            .create().richTxt()
        val tips4 = QuSpan.Builder()
            .append("4.由于银行返回打款信息有延迟，如遇实际到账无法输入确认金额的情况，建议")
            .setColor(colorGray)
            .append("1")
            .setColor(redTxt)
            .append("天后重试。")
            .setColor(colorGray)
            .create().richTxt()

        holder.setText(R.id.tips2, tips2)
        holder.setText(R.id.tips3, tips3)
        holder.setText(R.id.tips4, tips4)
        // The holder gives no other way out of this content, so the close button calls dismiss on
        // the dialog that owns it.
        holder.getView<View>(R.id.closeBtn).setOnClickListener {
            dialog.dismiss()
        }
    }

}
