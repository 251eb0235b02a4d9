/*
 * Strategy that pulls the value to submit from a form item object.
 */
package cn.dralatia.filoink.account_module.auth.company.submit.vo

interface IFormValue {
    fun getValue(formData: Any): Any?
}
