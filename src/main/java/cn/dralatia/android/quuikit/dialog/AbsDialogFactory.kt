/*
 * Declares the three dialog builds every factory must offer, each taking its FragmentManager from
 * the shared source; the defaults declared here also apply when overrides are called, because
 * Kotlin overrides cannot redeclare parameter defaults.
 */
package cn.dralatia.android.quuikit.dialog

import android.view.View
import cn.dralatia.android.quuikit.dialog.delegate.ListItemDelegate
import cn.dralatia.android.quuikit.dialog.source.Source

/**
 * 默认的Dialog生产工厂
 * @property source Source
 */
abstract class AbsDialogFactory(protected val source: Source) {

    abstract fun createProgressDialog(title: String): QuDialogFragment

    abstract fun createCommonDialog(
        title: String,
        message: CharSequence,
        negativeText: String = "取消",
        onNegativeListener: ((QuDialog) -> Unit)? = null,
        positiveText: String = "确定",
        onPositiveListener: ((QuDialog) -> Unit)? = null
    ): QuDialogFragment

    /**
     * Returns an unfinished Builder so callers can set further options before calling create
     * themselves.
     */
    abstract fun createBottomSheetDialog(
        items: List<String>,
        onItemClick: (ListItemDelegate.State) -> Unit,
        render: ((View, ListItemDelegate.State, Int) -> Unit)? = null
    ): QuDialogFragment.Builder

}
