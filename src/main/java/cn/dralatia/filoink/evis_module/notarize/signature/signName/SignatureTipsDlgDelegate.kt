/*
 * Supplies the body of a two-button tips dialog: it inflates a layout, fills the title and body
 * with fixed Chinese text, and routes each button's click to a callback given by the caller.
 * Neither callback is called for you; the caller decides what each button does.
 */
package cn.dralatia.filoink.evis_module.notarize.signature.signName

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import cn.dralatia.android.quuikit.dialog.DialogHolder
import cn.dralatia.android.quuikit.dialog.QuDialog
import cn.dralatia.android.quuikit.dialog.delegate.BaseDelegate
import cn.dralatia.filoink.R

class SignatureTipsDlgDelegate(
    private val onPositiveClick: (QuDialog) -> Unit,
    private val onNegativeClick: (QuDialog) -> Unit,
) : BaseDelegate() {
    /**
     * Inflating with a null root means the layout's own root layout_ attributes are not applied
     * from a parent here.
     */
    override fun onCreateView(inflater: LayoutInflater): View {
        return inflater.inflate(R.layout.dialog_signature_tips_delegate, null)
    }

    override fun onBindHolder(holder: DialogHolder, params: QuDialog.Params, dialog: QuDialog) {
        holder.containerView.apply {
            findViewById<TextView>(R.id.tv_title).run { text = "温馨提示" }
            findViewById<TextView>(R.id.tv_content).run {
                text = """尊敬的用户：
请根据系统提示，在取证设备的电子屏幕上郑重签下您的姓名。您本人在“采虹印”系统程序内，在取证设备的电子屏幕上签署的姓名将用作公证申请的材料电子签署，签署完毕后将视为您已确认后并同意。
我处向您保证并承诺，该签名不会向其他机构泄漏或滥用于其他事由，请您务必放心！该流程设计是为了满足公证程序规则及公证卷宗档案管理办理的要求，为严格落实司法部关于进一步加强公证便民利民“一次都不跑”的举措要求。如有疑虑，请慎重！"""
            }
            // Each callback receives the dialog, so the caller decides whether to dismiss it; this
            // class dismisses nothing itself.
            findViewById<TextView>(R.id.btn_negative).setOnClickListener {
                onNegativeClick.invoke(dialog)
            }
            findViewById<TextView>(R.id.btn_positive).setOnClickListener {
                onPositiveClick.invoke(dialog)
            }
        }
    }

    companion object {
        const val DIALOG_VISIBLE_FLAG = "DIALOG_VISIBLE_FLAG"
        const val DIALOG_SP_NAME = "SIGNATURE_DIALOG"
    }
}
