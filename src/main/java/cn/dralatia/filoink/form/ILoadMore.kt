/*
 * Defines a callback for loading further content.
 */
package cn.dralatia.filoink.form

interface ILoadMore {

    fun loadMore()

}
