/*
 * Shortcut extensions that build a SweetToast with one delegate (StandardDelegate unless one is
 * given) and the given text, then show it at once.
 */
package cn.dralatia.android.quuikit.toast

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

fun FragmentActivity.showToast(text: CharSequence, delegate: BaseDelegate = StandardDelegate()) {
    SweetToast.Builder(this)
        .addDelegate(delegate)
        .setText(text)
        .create().show()
}

fun Fragment.showToast(text: CharSequence, delegate: BaseDelegate = StandardDelegate()) {
    // checkNotNull throws IllegalStateException when the fragment has no context, as happens while
    // it is not attached.
    SweetToast.Builder(checkNotNull(context))
        .addDelegate(delegate)
        .setText(text)
        .create().show()
}

fun Context.showToast(text: CharSequence, delegate: BaseDelegate = StandardDelegate()) {
    SweetToast.Builder(this)
        .addDelegate(delegate)
        .setText(text)
        .create().show()
}
