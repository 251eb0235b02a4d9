/*
 * Shows a dialog that lists the per-unit credit charge for audio, video or screen recording, photo
 * and web evidence. The charges are read from the `UserAccountInfo` given to the constructor.
 * `show` wraps this delegate in a `QuDialogFragment` with a 0.65 dim. `onBindHolder` builds one
 * styled rich-text block through the `addContent` extension and wires the close button. Each row
 * has a bold type label, a grey description, the amount in orange and a unit suffix.
 */
package cn.dralatia.filoink.evis_module.homepage.dialog

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import cn.dralatia.android.quuikit.dialog.DialogHolder
import cn.dralatia.android.quuikit.dialog.QuDialog
import cn.dralatia.android.quuikit.dialog.QuDialogFragment
import cn.dralatia.android.quuikit.dialog.delegate.BaseDelegate
import cn.dralatia.android.quuikit.richtxt.QuSpan
import cn.dralatia.filoink.R
import cn.dralatia.filoink.baselib.dto.account.UserAccountInfo
import cn.dralatia.filoink.baselib.dto.constants.IntegralRules

class CreditConsumeDialog(private val accountInfo: UserAccountInfo) : BaseDelegate() {
    companion object {
        fun show(fm: FragmentManager, accountInfo: UserAccountInfo) {
            QuDialogFragment
                .Builder(fm)
                .addDelegate(CreditConsumeDialog(accountInfo))
                .setDimAmount(0.65f)
                .create()
                .show()
        }
    }

    override fun onCreateView(inflater: LayoutInflater): View = inflater.inflate(R.layout.dialog_credit_consume_tips, null)

    override fun onBindHolder(holder: DialogHolder, params: QuDialog.Params, dialog: QuDialog) {
        // The labels are Chinese text naming each evidence type and its charging basis. Recording
        // rows charge per minute, with any part of a minute counted as a full minute; photo rows
        // charge per picture; web rows charge per capture.
        holder.getView<TextView>(R.id.tvTips).text = QuSpan
            .Builder()
            .addContent(
                label1 = "录音取证    ",
                label2 = "按录音时长每分钟收取 ",
                num = accountInfo.getConsume(IntegralRules.Audio),
                label4 = " 积分（不足1分钟按1分钟计）\n\n"
            )
            .addContent(
                label1 = "录像/录屏取证    ",
                label2 = "按录像时长每分钟收取 ",
                num = accountInfo.getConsume(IntegralRules.Screen),
                label4 = " 积分（不足1分钟按1分钟计）\n\n"
            )
            .addContent(
                label1 = "拍照取证    ",
                label2 = "按照片张数每张收取 ",
                num = accountInfo.getConsume(IntegralRules.Photo),
                label4 = " 积分\n\n"
            )
            .addContent(
                label1 = "网页取证    ",
                label2 = "按取证次数每次收取 ",
                num = accountInfo.getConsume(IntegralRules.Web),
                label4 = " 积分\n"
            )
            .create().richTxt()
        // The close button is the only dismissal path wired here.
        holder.getView<View>(R.id.closeDlgBtn).setOnClickListener {
            dialog.dismiss()
        }
    }

    /**
     * `apply` returns the same builder, so the calls chain. A null `num` appends an empty string,
     * which makes the row show its text with no amount. The colours are ARGB strings, where the
     * first byte is alpha.
     */
    private fun QuSpan.Builder.addContent(label1: String, label2: String, num: Long?, label4: String) = apply {
        append(label1).bold().setColor(Color.parseColor("#DE110733"))
        .append(label2).setColor(Color.parseColor("#A6110733"))
        .append(num?.toString() ?: "").setColor(Color.parseColor("#FDA72E"))
        .append(label4).setColor(Color.parseColor("#A6110733"))
    }

}
