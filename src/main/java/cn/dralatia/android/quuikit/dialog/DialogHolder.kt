/*
 * Wraps a dialog's root view and caches child lookups by id, so repeated setText, setImageResource
 * and visible calls avoid searching the view tree again.
 */
package cn.dralatia.android.quuikit.dialog

import android.content.Context
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes

class DialogHolder(val containerView: View) {

    private val viewArray = SparseArray<View>()

    @Suppress("UNCHECKED_CAST")
    fun <T> getView(@IdRes id: Int): T {
        // A failed lookup is stored as null and reads back as null, so it is retried on each call;
        // the cast is unchecked, so a wrong T fails only where the caller uses the result.
        if (viewArray[id] == null) {
            viewArray.put(id, containerView.findViewById(id))
        }
        return viewArray[id] as T
    }

    fun setText(@IdRes id: Int, text: CharSequence?) {
        getView<TextView>(id).text = text
    }

    fun setImageResource(@IdRes id: Int, @DrawableRes resId: Int) {
        getView<ImageView>(id).setImageResource(resId)
    }

    /**
     * The predicate is evaluated once; false gives GONE, which also frees the view's layout space.
     */
    inline fun visible(@IdRes id: Int, predicate: () -> Boolean) {
        getView<View>(id).visibility = if (predicate()) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    fun context(): Context = containerView.context

}
