/*
 * Fills a single-button confirm dialog from QuDialog params. The title, message and button label
 * are read under fixed extras keys, and the button only dismisses the dialog.
 */
package cn.dralatia.filoink.baselib.components.dialog

import android.view.LayoutInflater
import android.view.View
import cn.dralatia.android.quuikit.dialog.DialogHolder
import cn.dralatia.android.quuikit.dialog.QuDialog
import cn.dralatia.android.quuikit.dialog.delegate.BaseDelegate
import cn.dralatia.filoink.baselib.R

class FLConfirmDelegate : BaseDelegate() {

    override fun onCreateView(inflater: LayoutInflater): View {
        return inflater.inflate(R.layout.dialog_delegate_fl_confirm, null)
    }


    override fun onBindHolder(holder: DialogHolder,
                              params: QuDialog.Params,
                              dialog: QuDialog) {

        // When a parse result is null, it falls back to an empty string, so a missing extra shows
        // blank text instead of failing.
        holder.setText(R.id.tv_title, params.parse<CharSequence>("extras_title") ?: "")
        holder.setText(R.id.tv_content, params.parse<CharSequence>("extras_message") ?: "")
        holder.setText(R.id.btn_confirm, params.parse<CharSequence>("extras_positive_text") ?: "")
        // Only dismisses the dialog; no result is passed back to whoever opened it.
        holder.getView<View>(R.id.btn_confirm).setOnClickListener {
            dialog.dismiss()
        }

    }

}
