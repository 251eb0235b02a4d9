package cn.dralatia.android.quuikit.dialog

/**
 * What callers do with a built dialog.
 */
interface IQuDialog {
    fun show()
    fun hide()
    fun dismiss()
}
