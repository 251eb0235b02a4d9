/*
 * Wraps one item's root view and caches child views by id in a SparseArray, so repeated lookups
 * skip findViewById. setText and setImageResource return the holder for chaining.
 */
package cn.dralatia.android.quuikit.indicator

import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IdRes

class IndicatorHolder(val containerView: View)
{
    private val views = SparseArray<View>()

    /**
     * mapper is evaluated once, and its result goes to binder with this holder as the receiver.
     */
    fun <T> bind(mapper: () -> T, binder: IndicatorHolder.(T) -> Unit)
    {
        binder(this, mapper())
    }


    @Suppress("UNCHECKED_CAST")
    fun <T : View> getView(@IdRes id: Int): T
    {
        // A stored null counts as a miss, so an id that findViewById cannot find is searched again
        // on every call.
        val view = views.get(id) ?: run {
            containerView.findViewById<View>(id).also { views.put(id, it) }
        }
        return view as T
    }


    fun setText(id: Int, text: String): IndicatorHolder
    {
        getView<TextView>(id).text = text
        return this
    }

    fun setImageResource(id: Int, resId: Int): IndicatorHolder
    {
        getView<ImageView>(id).setImageResource(resId)
        return this
    }

}
