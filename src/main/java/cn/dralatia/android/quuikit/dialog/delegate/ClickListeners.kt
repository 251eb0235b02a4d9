package cn.dralatia.android.quuikit.dialog.delegate

import android.view.View
import cn.dralatia.android.quuikit.dialog.QuDialog

/**
 * The buttons of the built-in delegates: each closes the dialog, then runs the callback set on the
 * Builder, if any.
 */
class CommonPositiveListener(
    private val dialog: QuDialog,
    private val params: QuDialog.Params
) : View.OnClickListener {
    override fun onClick(v: View) = dismissThen(dialog, params.onPositiveClick)
}

class CommonNegativeListener(
    private val dialog: QuDialog,
    private val params: QuDialog.Params
) : View.OnClickListener {
    override fun onClick(v: View) = dismissThen(dialog, params.onNegativeClick)
}

typealias AlertPositiveListener = CommonPositiveListener

private fun dismissThen(dialog: QuDialog, callback: ((QuDialog) -> Unit)?) {
    dialog.dismiss()
    callback?.invoke(dialog)
}
