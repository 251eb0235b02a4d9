/*
 * Builds the concrete dialogs by chaining QuDialogFragment.Builder calls on the source's
 * FragmentManager, with one delegate per dialog kind deciding its content. The progress, common
 * and alert builds end in create(), while the bottom sheet build stops at the Builder so callers
 * can add cancel options first.
 */
package cn.dralatia.android.quuikit.dialog

import android.view.Gravity
import android.view.View
import cn.dralatia.android.quuikit.R
import cn.dralatia.android.quuikit.dialog.delegate.AlertDelegate
import cn.dralatia.android.quuikit.dialog.delegate.BottomSheetDelegate
import cn.dralatia.android.quuikit.dialog.delegate.CommonDelegate
import cn.dralatia.android.quuikit.dialog.delegate.ListItemDelegate
import cn.dralatia.android.quuikit.dialog.delegate.LoadingDelegate
import cn.dralatia.android.quuikit.dialog.source.Source

class DialogFactory constructor(
    source: Source
) : AbsDialogFactory(source) {

    /**
     * Uses a dim amount of 0, while every other build here passes 0.65.
     */
    override fun createProgressDialog(title: String): QuDialogFragment {
        return QuDialogFragment.Builder(source.fragmentManager)
            .setTitle(title)
            .addDelegate(LoadingDelegate())
            .setDimAmount(0f)
            .create()
    }

    /**
     * The default button texts come from the abstract declaration, since an override inherits its
     * parameter defaults.
     */
    override fun createCommonDialog(
        title: String,
        message: CharSequence,
        negativeText: String,
        onNegativeListener: ((QuDialog) -> Unit)?,
        positiveText: String,
        onPositiveListener: ((QuDialog) -> Unit)?
    ): QuDialogFragment {
        return QuDialogFragment.Builder(source.fragmentManager)
            .setTitle(title)
            .setMessage(message)
            .setNegativeListener(negativeText, onNegativeListener)
            .setPositiveListener(positiveText, onPositiveListener)
            .setDimAmount(0.65f)
            .addDelegate(CommonDelegate())
            .create()
    }

    override fun createBottomSheetDialog(
        items: List<String>,
        onItemClick: (ListItemDelegate.State) -> Unit,
        render: ((View, ListItemDelegate.State, Int) -> Unit)?
    ): QuDialogFragment.Builder {
        // Items reach the dialog only as the extra under the key "items", already wrapped into
        // State objects by mapper; create() is left to the caller.
        return QuDialogFragment.Builder(source.fragmentManager)
            .setGravity(Gravity.BOTTOM)
            .addDelegate(BottomSheetDelegate(onItemClick, render))
            .setAnim(R.style.dialog_bottom_anim)
            .setDimAmount(0.65f)
            .putExtras("items", mapper(items))
    }

    /**
     * Has no counterpart in the abstract factory, so it is reachable only through a DialogFactory
     * reference; it sets no negative button and no parameter defaults.
     */
    fun createAlertDialog(
        title: String,
        message: CharSequence,
        positiveText: String,
        onPositiveListener: ((QuDialog) -> Unit)?
    ): QuDialogFragment {
        return QuDialogFragment.Builder(source.fragmentManager)
            .setTitle(title)
            .setMessage(message)
            .setPositiveListener(positiveText, onPositiveListener)
            .setDimAmount(0.65f)
            .addDelegate(AlertDelegate())
            .create()
    }

    /**
     * Wraps each string in one State, keeping order; an empty list yields an empty list.
     */
    private fun mapper(items: List<String>): List<ListItemDelegate.State> {
        return items.map { ListItemDelegate.State(it) }.toList()
    }

}
