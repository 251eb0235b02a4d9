/*
 * Fills a two-button dialog with a title and a provider's logo, name and price, all taken from
 * QuDialog params. The button labels are fixed, and both buttons only dismiss the dialog.
 */
package cn.dralatia.filoink.baselib.components.dialog

import android.view.LayoutInflater
import android.view.View
import cn.dralatia.android.quuikit.dialog.DialogHolder
import cn.dralatia.android.quuikit.dialog.QuDialog
import cn.dralatia.android.quuikit.dialog.delegate.BaseDelegate
import cn.dralatia.filoink.baselib.R

class FLNotarizeDelegate : BaseDelegate() {

    override fun onCreateView(inflater: LayoutInflater): View {
        return inflater.inflate(R.layout.dialog_delegate_fl_notarize, null)
    }

    override fun onBindHolder(holder: DialogHolder, params: QuDialog.Params, dialog: QuDialog) {
        holder.setText(R.id.tv_title, params.parse<CharSequence>("extras_title") ?: "")
        // Unlike the text fields, provider_icon has no fallback, so !! throws when its parse
        // result is null. The Number is narrowed to an Int drawable resource id.
        holder.setImageResource(R.id.iv_provider_logo, params.parse<Number>("provider_icon")!!.toInt())
        holder.setText(R.id.tv_provider_name, params.parse<CharSequence>("provider_name") ?: "")
        holder.setText(R.id.tv_price, params.parse<CharSequence>("price") ?: "")

        // The labels are fixed strings meaning cancel and confirm; they are not read from params.
        holder.setText(R.id.btn_negative, "取消")
        holder.getView<View>(R.id.btn_negative).setOnClickListener {
            dialog.dismiss()
        }

        holder.setText(R.id.btn_positive, "确认")
        // Both listeners do the same dismiss, so the dialog itself does not tell the two choices
        // apart.
        holder.getView<View>(R.id.btn_positive).setOnClickListener {
            dialog.dismiss()
        }
    }

}
