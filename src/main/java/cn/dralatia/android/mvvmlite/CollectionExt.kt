package cn.dralatia.android.mvvmlite

/**
 * find the index of the element meets the [predicate]
 * and call [reducer] to update the element
 * if there is no such element, current collection will be returned
 */
inline fun <T> List<T>.update(reducer: (T) -> T, predicate: (T) -> Boolean): List<T> {
    // exist turns true at the first match, and the lambda then keeps returning true, so
    // indexOfFirst stops there and ix is the first matching index.
    var exist = false
    val ix = this.indexOfFirst {
        if (!exist) {
            predicate(it).also { r -> exist = r }
        } else {
            exist
        }
    }
    // Only the first match goes through reducer; with no match the receiver itself is returned,
    // not a copy.
    return if (exist) {
        this.copy(ix, reducer(this[ix]))
    } else {
        this
    }
}

/**
 * this function will never update the current collection
 */
fun <T> List<T>.copy(index: Int, value: T): List<T> {
    // toMutableList copies, so the receiver is never changed; an index outside the list throws
    // IndexOutOfBoundsException.
    val new = this.toMutableList()
    new[index] = value
    return new
}

/**
 * Unlike update, every matching element is replaced, and a new list is returned even when nothing
 * matches.
 */
fun <T> List<T>.replaceIf(filter: (T) -> Boolean, replaceFun: (T) -> T): List<T> {
    val new = this.toMutableList()
    for (i in 0 until new.size) {
        val element = new[i]
        if (filter(element)) {
            new[i] = replaceFun(element)
        }
    }
    return new
}
