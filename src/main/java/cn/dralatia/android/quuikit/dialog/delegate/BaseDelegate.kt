/*
 * Contract for QuDialog content delegates: onCreateView and onBindHolder must be implemented,
 * while onCreateHolder and onViewDestroyed default to no-ops, so subclasses override them only
 * when needed.
 */
package cn.dralatia.android.quuikit.dialog.delegate

import android.view.LayoutInflater
import android.view.View
import cn.dralatia.android.quuikit.dialog.DialogHolder
import cn.dralatia.android.quuikit.dialog.QuDialog

abstract class BaseDelegate {
    abstract fun onCreateView(inflater: LayoutInflater): View
    open fun onCreateHolder(holder: DialogHolder, dialogInterface: QuDialog) {}
    abstract fun onBindHolder(holder: DialogHolder, params: QuDialog.Params, dialog: QuDialog)
    open fun onViewDestroyed() {}
}
