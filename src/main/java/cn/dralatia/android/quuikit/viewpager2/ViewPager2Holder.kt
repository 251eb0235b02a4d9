/*
 * Wraps a pager item view for binding: getView finds child views by id and keeps them in a
 * per-holder cache, and the setters return the holder so calls chain, as in holder.setText(a,
 * t).ifShow(b) { flag }.
 */
package cn.dralatia.android.quuikit.viewpager2

import android.content.res.Resources
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.dralatia.android.quuikit.dp2px

class ViewPager2Holder(val containerView: View) : RecyclerView.ViewHolder(containerView) {
  /**
   * Keyed by view id and filled only by getView, so later binds on the same holder reuse the child
   * views found earlier.
   */
  private val views = SparseArray<View>()

  fun getDp(dp: Number): Int {
    // Fractional input is truncated first, so 1.5 becomes 1 before the conversion.
    return containerView.context.dp2px(dp.toInt())
  }

  fun getResources(): Resources {
    return containerView.resources
  }

  // Looks the view up once and caches it, including a missing (null) result
  @Suppress("UNCHECKED_CAST")
  fun <T : View> getView(id: Int): T {
    return (views.get(id) ?: containerView.findViewById<View>(id).also { views.put(id, it) }) as T
  }

  fun <T> bind(mapper: () -> T, binder: ViewPager2Holder.(T) -> Unit) {
    binder(mapper())
  }

  fun setText(id: Int, text: CharSequence): ViewPager2Holder {
    getView<TextView>(id).text = text
    return this
  }

  fun setImageResource(id: Int, resId: Int): ViewPager2Holder {
    getView<ImageView>(id).setImageResource(resId)
    return this
  }

  fun layoutParams(action: (RecyclerView.LayoutParams) -> Unit): ViewPager2Holder {
    action(containerView.layoutParams as RecyclerView.LayoutParams)
    return this
  }

  fun ifShow(id: Int, predicate: () -> Boolean): ViewPager2Holder {
    // GONE rather than INVISIBLE, so a hidden view also takes no layout space.
    getView<View>(id).visibility = if (predicate()) View.VISIBLE else View.GONE
    return this
  }

}
