/*
 * Binds a two-button confirm layout: the title, message and both button labels come from params,
 * and each button gets its own listener holding the dialog and the params.
 */
package cn.dralatia.android.quuikit.dialog.delegate

import android.view.LayoutInflater
import android.view.View
import cn.dralatia.android.quuikit.R
import cn.dralatia.android.quuikit.dialog.DialogHolder
import cn.dralatia.android.quuikit.dialog.QuDialog

class CommonDelegate : BaseDelegate() {
    override fun onCreateView(inflater: LayoutInflater): View =
        inflater.inflate(R.layout.dialog_delegate_common, null)

    override fun onBindHolder(holder: DialogHolder, params: QuDialog.Params, dialog: QuDialog) {
        holder.setText(R.id.tv_title, params.parse("extras_title"))
        holder.setText(R.id.tv_content, params.parse("extras_message"))
        holder.setText(R.id.btn_negative, params.parse("extras_negative_text"))
        // Each listener gets the dialog and the same params, so either button's action can read
        // the values bound here.
        holder.getView<View>(R.id.btn_negative).setOnClickListener(CommonNegativeListener(dialog, params))
        holder.setText(R.id.btn_positive, params.parse("extras_positive_text"))
        holder.getView<View>(R.id.btn_positive).setOnClickListener(CommonPositiveListener(dialog, params))
    }
}
