/*
 * Validates a form field by matching its String value against the given regex.
 */
package cn.dralatia.filoink.account_module.auth.person2

import cn.dralatia.filoink.extensions.isMatchPattern
import cn.dralatia.filoink.form.IFormChecker
import cn.dralatia.filoink.form.IFormItem

class AuthStringInputChecker(private val regex: String) : IFormChecker {

    override fun isValid(item: IFormItem): Boolean {
        // A null value passes only when the item is optional, and any value that is not a String
        // fails.
        return (item.fieldValue ?: return !item.isOptional).let {
            if (it is String) {
                it.isMatchPattern(regex)
            } else false
        }
    }
}
