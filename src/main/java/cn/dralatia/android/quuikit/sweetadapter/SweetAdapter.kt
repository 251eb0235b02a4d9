/*
 * Drives a RecyclerView from ItemVO rows and a registry of delegates. Each position goes to the
 * first delegate whose isForViewType accepts it, and that delegate inflates and binds the row.
 * Rows come either from an AsyncListDiffer fed by update or from a plain list set by
 * setNoDiffData, depending on useDiff. Callers add delegates, call initialize, then supply data.
 */
package cn.dralatia.android.quuikit.sweetadapter

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView
import cn.dralatia.android.quuikit.dp2px
import cn.dralatia.android.quuikit.ifShow
import cn.dralatia.android.quuikit.sweetadapter.buildin.Divider
import cn.dralatia.android.quuikit.sweetadapter.buildin.Space

class SweetAdapter(
    private val recyclerView: RecyclerView,
    private val manager: RecyclerView.LayoutManager
) :
    RecyclerView.Adapter<SweetAdapter.VH>() {

  var useDiff = true

  private val differ = AsyncListDiffer(this, DiffItemCallbackImpl())
  private val noDiffItems = mutableListOf<ItemVO>()
  private val items: List<ItemVO>
    get() = differ.currentList

  /**
   * Types 0 and 1 are the built-in Divider and Space, which are checked before any added delegate;
   * add appends each new delegate with the next index.
   */
  private val bindMap = mutableListOf(
      BindMap(0, Divider()),
      BindMap(1, Space())
  )

  /**
   * Copies the references; no change notification is sent from here.
   */
  fun setNoDiffData(data: List<ItemVO>) {
    noDiffItems.clear()
    noDiffItems.addAll(data)
  }

  override fun getItemViewType(position: Int): Int {
    // Throws NoSuchElementException when no delegate accepts the position.
    return bindMap.first { it.delegate.isForViewType(realItems, position) }.type
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
    return bindMap.first { it.type == viewType }.run {
      val v = delegate.onCreateView(LayoutInflater.from(parent.context), parent)
      val vh = VH(v)
      // Runs once for each new holder, before any bind.
      delegate.onCreateHolder(vh, realItems)
      vh
    }
  }

  override fun getItemCount(): Int {
    return realItems.size
  }

  override fun onBindViewHolder(holder: VH, position: Int, payloads: MutableList<Any>) {
    onBindViewHolderInternal(holder, position, payloads)
  }

  override fun onBindViewHolder(holder: VH, position: Int) {
    onBindViewHolderInternal(holder, position)
  }

  private fun onBindViewHolderInternal(
      holder: VH,
      position: Int,
      payloads: List<Any>? = null
  ) {
    // Repeats the type lookup instead of using the holder's view type. Null or empty payloads
    // reach the delegate as an empty list.
    bindMap.first { it.delegate.isForViewType(realItems, position) }.delegate.onBindHolder(
        realItems,
        holder,
        position,
        payloads?.takeIf { it.isNotEmpty() }?.toList().orEmpty()
    )
  }

  /** Methods **/

  fun add(delegate: BaseDelegate): SweetAdapter {
    // With only the built-ins present, the first added delegate gets type 2 and the next gets 3.
    bindMap.add(BindMap(bindMap.size, delegate))
    return this
  }

  fun initialize(): SweetAdapter {
    recyclerView.layoutManager = manager
    recyclerView.adapter = this
    return this
  }

  fun update(newItems: List<ItemVO>) {
    // Diffing runs off the main thread, and the resulting list is only read while useDiff is true.
    differ.submitList(newItems)
  }

  private data class BindMap(val type: Int, val delegate: BaseDelegate)

  /** View Holder **/

  class VH(val containerView: View) : RecyclerView.ViewHolder(containerView) {

    private val views = SparseArray<View>()

    val Number.dp: Int
      get() = containerView.context.dp2px(this.toInt())

    @Suppress("UNCHECKED_CAST")
    fun <T : View> getView(id: Int): T {
      // A missing id caches null, so it is searched again on the next call.
      var childView = views[id]
      if (childView == null) {
        childView = containerView.findViewById(id)
        views.put(id, childView)
      }
      return childView as T
    }

    /**
     * binder gets this holder as its receiver, so it can call setText and similar methods
     * directly.
     */
    inline fun <T> bind(mapper: () -> T, binder: VH.(T) -> Unit) {
      binder(mapper())
    }

    fun setText(id: Int, text: CharSequence): VH {
      getView<TextView>(id).text = text
      return this
    }

    fun setChildVisibility(id: Int, isShow: Boolean): VH {
      getView<View>(id).ifShow { isShow }
      return this
    }

    fun setImageResource(id: Int, resId: Int): VH {
      getView<ImageView>(id).setImageResource(resId)
      return this
    }

    fun layoutParams(action: RecyclerView.LayoutParams.() -> Unit): VH {
      (containerView.layoutParams as RecyclerView.LayoutParams).action()
      return this
    }

    fun ifShow(id: Int, predicate: () -> Boolean): VH {
      getView<View>(id).visibility = if (predicate()) View.VISIBLE else View.GONE
      return this
    }

    fun ifShow(id: Int, show: Boolean): VH {
      getView<View>(id).visibility = if (show) View.VISIBLE else View.GONE
      return this
    }
  }

  /**
   * Evaluated on every access, so changing useDiff switches the list used for count, type and
   * binding at once.
   */
  private val realItems get() = if (useDiff) items else noDiffItems
}
