/*
 * Adds one-call dialog builders to FragmentActivity, Fragment and FragmentManager. Most wrap the
 * receiver in a Source, hand it to a new DialogFactory and return the dialog it creates; the
 * FragmentManager bottom sheet instead repeats the factory's Builder chain itself so it can also
 * set both cancel options. Each call builds a fresh factory, so no state is shared between calls.
 */
@file:JvmName("ExtensionsKt")

package cn.dralatia.android.quuikit.dialog

import android.view.Gravity
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import cn.dralatia.android.quuikit.R
import cn.dralatia.android.quuikit.dialog.delegate.BottomSheetDelegate
import cn.dralatia.android.quuikit.dialog.delegate.ListItemDelegate
import cn.dralatia.android.quuikit.dialog.source.ActivitySource
import cn.dralatia.android.quuikit.dialog.source.FragmentManagerSource
import cn.dralatia.android.quuikit.dialog.source.FragmentSource
import cn.dralatia.android.quuikit.dialog.source.Source

/**
 * The three progress variants differ only in which Source wraps the receiver.
 */
fun FragmentActivity.createProgressDialog(
    title: String
): QuDialogFragment {
    return DialogFactory(source = ActivitySource(this)).run {
        createProgressDialog(title)
    }
}

fun Fragment.createProgressDialog(
    title: String
): QuDialogFragment {
    return DialogFactory(source = FragmentSource(this)).run {
        createProgressDialog(title)
    }
}

fun FragmentManager.createProgressDialog(
    title: String
): QuDialogFragment {
    return DialogFactory(source = FragmentManagerSource(this)).run {
        createProgressDialog(title)
    }
}

/**
 * Declares the positiveText and onPositiveListener defaults here, since createAlertDialog on
 * DialogFactory declares none.
 */
fun FragmentManager.createAlertDialog(
    title: String,
    message: CharSequence,
    positiveText: String = "确定",
    onPositiveListener: ((QuDialog) -> Unit)? = null
): QuDialogFragment {
    return DialogFactory(source = FragmentManagerSource(this)).run {
        createAlertDialog(title, message, positiveText, onPositiveListener)
    }
}

/**
 * Exposes only the positive button settings; negativeText and onNegativeListener keep the defaults
 * declared on AbsDialogFactory because the call names its remaining arguments.
 */
fun FragmentManager.createCommonDialog(
    title: String,
    message: CharSequence,
    positiveText: String = "确定",
    onPositiveListener: ((QuDialog) -> Unit)? = null
): QuDialogFragment {
    return DialogFactory(source = FragmentManagerSource(this)).run {
        createCommonDialog(title, message, positiveText = positiveText, onPositiveListener = onPositiveListener)
    }
}

fun FragmentActivity.createCommonDialog(
    title: String,
    message: CharSequence,
    negativeText: String = "取消",
    onNegativeListener: ((QuDialog) -> Unit)? = null,
    positiveText: String = "确定",
    onPositiveListener: ((QuDialog) -> Unit)? = null
): QuDialogFragment {
    return DialogFactory(source = ActivitySource(this)).run {
        createCommonDialog(title, message, negativeText, onNegativeListener, positiveText, onPositiveListener)
    }
}

fun FragmentManager.createCommonDialog(
    title: String,
    message: CharSequence,
    negativeText: String = "取消",
    onNegativeListener: ((QuDialog) -> Unit)? = null,
    positiveText: String = "确定",
    onPositiveListener: ((QuDialog) -> Unit)? = null
): QuDialogFragment {
    // Wraps the receiver in an anonymous Source whose getFragmentManager returns this
    // FragmentManager, rather than using FragmentManagerSource as the other FragmentManager
    // variants do.
    return DialogFactory(source = object : Source {
        override fun getFragmentManager(): FragmentManager = this@createCommonDialog
    }).run {
        createCommonDialog(title, message, negativeText, onNegativeListener, positiveText, onPositiveListener)
    }
}

fun Fragment.createCommonDialog(
    title: String,
    message: CharSequence,
    negativeText: String = "取消",
    onNegativeListener: ((QuDialog) -> Unit)? = null,
    positiveText: String = "确定",
    onPositiveListener: ((QuDialog) -> Unit)? = null
): QuDialogFragment {
    return DialogFactory(source = FragmentSource(this)).run {
        createCommonDialog(title, message, negativeText, onNegativeListener, positiveText, onPositiveListener)
    }
}

/**
 * Builds the Builder chain directly rather than through DialogFactory, with the same gravity,
 * delegate, animation, dim amount and items extra as the factory's bottom sheet, plus both cancel
 * settings, each defaulting to false.
 */
fun FragmentManager.createBottomSheetDialog(
    items: List<String>,
    onItemClick: (ListItemDelegate.State) -> Unit,
    render: ((View, ListItemDelegate.State, Int) -> Unit)? = null,
    cancelable: Boolean = false,
    cancelableOutside: Boolean = false
): QuDialogFragment {
    return QuDialogFragment.Builder(this)
        .setGravity(Gravity.BOTTOM)
        .addDelegate(BottomSheetDelegate(onItemClick, render))
        .setAnim(R.style.dialog_bottom_anim)
        .setDimAmount(0.65f)
        .putExtras("items", mapper(items))
        .setCalcelable(cancelable)
        .setCancelableOutside(cancelableOutside)
        .create()
}

/**
 * Same mapping as DialogFactory's private mapper: each string becomes one State in the same order.
 */
private fun mapper(items: List<String>): List<ListItemDelegate.State> {
    return items.map { ListItemDelegate.State(it) }.toList()
}

/**
 * Passes no render, so the factory's default of null applies, and sets only cancelable, leaving
 * cancelableOutside unset.
 */
fun FragmentActivity.createBottomSheetDialog(
    items: List<String>,
    onItemClick: (ListItemDelegate.State) -> Unit,
    cancelable: Boolean = false
): QuDialogFragment {
    return DialogFactory(ActivitySource(this))
        .createBottomSheetDialog(items, onItemClick)
        .setCalcelable(cancelable)
        .create()
}

/**
 * Finishes the factory's unfinished Builder by adding both cancel settings, each defaulting to
 * false, then calling create.
 */
fun Fragment.createBottomSheetDialog(
    items: List<String>,
    onItemClick: (ListItemDelegate.State) -> Unit,
    render: ((View, ListItemDelegate.State, Int) -> Unit)? = null,
    cancelable: Boolean = false,
    cancelableOutside: Boolean = false
): QuDialogFragment {
    return DialogFactory(FragmentSource(this))
        .createBottomSheetDialog(items, onItemClick, render)
        .setCalcelable(cancelable)
        .setCancelableOutside(cancelableOutside)
        .create()
}
