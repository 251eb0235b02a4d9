/*
 * Defines a validity test over any value, null included.
 */
package cn.dralatia.filoink.form

interface  IChecker{

    fun isValid(item : Any?):Boolean

}
