/*
 * Sets up RecyclerViews with one of two adapter kinds and pushes new lists to them through
 * diffing. quickAdapter installs a BaseCymAdapter, whose rows are drawn by providers chosen by
 * itemType, and attaches a diff callback. quickBindAdapter installs a BaseCymBinderAdapter
 * instead. The getters return the installed adapter only when it has the matching type, and
 * otherwise the setDiff functions do nothing, so a setup function has to run first.
 */
package cn.dralatia.filoink.recyclerview

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.dralatia.android.quuikit.sweetadapter.ItemVO

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.provider.BaseItemProvider

/**
 * A multi-provider adapter: each row's itemType picks the provider that shows it.
 */
class BaseCymAdapter : BaseProviderMultiAdapter<MultiItemEntity>() {
    override fun getItemType(data: List<MultiItemEntity>, position: Int) = data[position].itemType
}

fun RecyclerView.quickAdapter(lm: RecyclerView.LayoutManager? = null): BaseCymAdapter {
    layoutManager = lm ?: LinearLayoutManager(context)
    // With no item animator, diffed updates show no change animations.
    itemAnimator = null
    val adapter = BaseCymAdapter()
    // ItemVO items compare themselves; other items fall back to equality
    adapter.setDiffCallback(object : DiffUtil.ItemCallback<MultiItemEntity>() {
        override fun areItemsTheSame(
            oldItem: MultiItemEntity,
            newItem: MultiItemEntity
        ): Boolean {
            // For non-ItemVO items both callbacks use equals, so an edited item shows as a removal
            // plus an insertion instead of an in-place change; a mixed pair of ItemVO and another
            // type takes that same path.
            return if (oldItem is ItemVO && newItem is ItemVO) {
                oldItem.areItemsTheSame(newItem)
            } else {
                oldItem == newItem
            }
        }

        override fun areContentsTheSame(
            oldItem: MultiItemEntity,
            newItem: MultiItemEntity
        ): Boolean {
            return if (oldItem is ItemVO && newItem is ItemVO) {
                oldItem.areContentsTheSame(newItem)
            } else {
                oldItem.equals(newItem)
            }
        }
    })
    this.adapter = adapter
    return this.adapter as BaseCymAdapter
}

fun BaseCymAdapter.addProvider(provider: BaseItemProvider<MultiItemEntity>): BaseCymAdapter {
    this.addItemProvider(provider)
    return this
}

fun RecyclerView.getQuickAdapter(): BaseCymAdapter? {
    return this.adapter as? BaseCymAdapter?
}

fun RecyclerView.setDiffData(dataList: Collection<MultiItemEntity>) {
    // A List is copied into a new MutableList before it reaches the adapter; a collection that is
    // not a List, such as a Set, changes nothing.
    if (dataList is List) {
        getQuickAdapter()?.setDiffNewData(dataList.toMutableList())
    } else if (dataList is MutableList) {
        getQuickAdapter()?.setDiffNewData(dataList)
    }
}

fun RecyclerView.quickBindAdapter(lm: RecyclerView.LayoutManager? = null): BaseCymBinderAdapter {
    layoutManager = lm ?: LinearLayoutManager(context)
    itemAnimator = null
    val adapter = BaseCymBinderAdapter()
    this.adapter = adapter
    return this.adapter as BaseCymBinderAdapter
}

fun RecyclerView.getBinderAdapter(): BaseCymBinderAdapter? {
    return if (this.adapter is BaseCymBinderAdapter) {
        this.adapter as BaseCymBinderAdapter
    } else {
        null
    }
}

fun RecyclerView.setBindAdapterDiffData(dataList: Collection<Any>) {
    if (dataList is List) {
        getBinderAdapter()?.setDiffNewData(dataList.toMutableList())
    } else if (dataList is MutableList) {
        getBinderAdapter()?.setDiffNewData(dataList)
    }
}

fun RecyclerView.getQuickBinderAdapter(): BaseCymBinderAdapter? {
    return this.adapter as? BaseCymBinderAdapter?
}
