/*
 * Defines a validity test over a single form item.
 */
package cn.dralatia.filoink.form

interface  IFormChecker{

    fun isValid(item : IFormItem) : Boolean

}
