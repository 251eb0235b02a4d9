/*
 * List helpers that never change the receiver: each returns a new list, or the receiver itself.
 * The check helpers flip ICheckable items by calling toggle() and storing the returned value back
 * at the same index.
 */
package cn.dralatia.filoink.collections

import cn.dralatia.filoink.form.ICheckable

inline fun <T> List<T>.append(list: List<T>): List<T> {
    return this + list
}

/**
 * Returns a copy in which every element matching [filter] is replaced by the result of [replaceFun].
 */
inline fun <T> List<T>.replaceIf(
    filter: (T) -> Boolean,
    replaceFun: (T) -> T
): List<T> {
    val arrayList = toMutableList()
    val length = arrayList.size
    for (index in 0 until length) {
        val item = arrayList[index]
        if (filter(item)) {
            arrayList[index] = replaceFun(item)
        }
    }
    return arrayList
}

/**
 * Makes pos the single checked item. It finds the first item whose isChecked is true and toggles
 * both that item and the item at pos; e.g. with index 1 checked and pos 3, indexes 1 and 3 are
 * toggled. The copy comes back unchanged if the item at pos is not ICheckable or is already that
 * first checked item.
 */
inline fun <T> List<T>.singleCheck(pos: Int): List<T> {
    val list = toMutableList()
    if (list[pos] !is ICheckable) {
        return list
    }
    var checkedPos = -1
    for (indexedValue in list.withIndex()) {
        val (index, item) = indexedValue
        if (item is ICheckable) {
            if (item.isChecked) {
                checkedPos = index
                break
            }
        }
    }
    if (checkedPos == pos) {
        return list
    }
    if (checkedPos >= 0) {
        val curCheck = list[checkedPos] as ICheckable
        list[checkedPos] = curCheck.toggle() as T
    }
    if (pos >= 0) {
        val curCheck = list[pos] as ICheckable
        list[pos] = curCheck.toggle() as T
    }
    return list
}

/**
 * Toggles only the item at pos and leaves every other checked item as it is.
 */
inline fun <T> List<T>.multiCheck(pos: Int): List<T> {
    val list = toMutableList()
    if (list[pos] !is ICheckable) {
        return list
    }
    if (pos >= 0) {
        val curCheck = list[pos] as ICheckable
        list[pos] = curCheck.toggle() as T
    }
    return list
}

inline fun <T> List<T>.checkAll(): List<T> {
    return map {
        if (it is ICheckable && !it.isChecked) {
            it.toggle() as T
        } else {
            it
        }
    }
}

inline fun <T> List<T>.replaceAtPos(pos: Int, newItem: T): List<T> {
    // An out-of-range pos, e.g. 3 on a three-item list, returns the receiver itself without
    // copying it.
    return if (pos in 0 until this.size) {
        val list = this.toMutableList()
        list[pos] = newItem
        list
    } else this
}
