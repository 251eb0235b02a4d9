/*
 * Describes one form field with defaults: empty name, null value, valid, optional and not empty;
 * setFieldValue ignores its input and returns the item.
 */
package cn.dralatia.filoink.form

interface IFormItem{

    val fieldName : String
        get() = ""

     val fieldValue : Any?
        get() = null


     fun setFieldValue(value:Any?):IFormItem{
        return this
    }

     val isValid : Boolean
        get() = true


     val invalidInputMessage : String
        get() = ""

     val isOptional : Boolean
        get() = true

     val isEmpty : Boolean
        get() = false
}
