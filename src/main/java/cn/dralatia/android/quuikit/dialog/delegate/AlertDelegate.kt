/*
 * Fills an alert layout with a title, message and positive button label taken from the dialog
 * params, and wires that button to AlertPositiveListener; it implements only the two abstract
 * BaseDelegate hooks.
 */
package cn.dralatia.android.quuikit.dialog.delegate

import android.view.LayoutInflater
import android.view.View
import cn.dralatia.android.quuikit.R
import cn.dralatia.android.quuikit.dialog.DialogHolder
import cn.dralatia.android.quuikit.dialog.QuDialog

class AlertDelegate : BaseDelegate() {
    override fun onCreateView(inflater: LayoutInflater): View =
        inflater.inflate(R.layout.dialog_delegate_alert, null)

    override fun onBindHolder(
        holder: DialogHolder,
        params: QuDialog.Params,
        dialog: QuDialog
    ) {
        holder.setText(R.id.tv_title, params.parse("extras_title"))
        holder.setText(R.id.tv_content, params.parse("extras_message"))
        holder.setText(R.id.btn_positive, params.parse("extras_positive_text"))
        // The listener is given the dialog and the same params object read above.
        holder.getView<View>(R.id.btn_positive).setOnClickListener(AlertPositiveListener(dialog, params))
    }
}
