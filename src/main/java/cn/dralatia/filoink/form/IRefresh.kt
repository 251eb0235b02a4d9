/*
 * Defines a callback for reloading content.
 */
package cn.dralatia.filoink.form

interface IRefresh {

    fun refresh()

}
