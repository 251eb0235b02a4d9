/*
 * Registers the card-corner item binder, with a diff callback, on an adapter and returns that same
 * adapter so calls can chain.
 */
package cn.dralatia.filoink.extension

import cn.dralatia.filoink.account_module.userCentre.item.CardCornerItem
import cn.dralatia.filoink.recyclerview.SimpleDiffCallback
import com.chad.library.adapter.base.BaseBinderAdapter

/**
 * RecyclerView的扩展
 */

fun BaseBinderAdapter.addItemSpaceBinder(): BaseBinderAdapter {
    addItemBinder(CardCornerItem.VO::class.java, CardCornerItem(),SimpleDiffCallback())
    return this
}
