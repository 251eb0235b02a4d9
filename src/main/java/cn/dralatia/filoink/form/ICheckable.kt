/*
 * Describes an item with a checked flag whose toggle returns an ICheckable.
 */
package cn.dralatia.filoink.form

interface ICheckable {

    val  isChecked : Boolean

    fun  toggle() : ICheckable

}
