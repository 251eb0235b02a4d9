/*
 * Accepts a null or blank value only for optional fields; other strings pass when no longer than
 * length.
 */
package cn.dralatia.filoink.account_module.invoice.apply

import cn.dralatia.filoink.form.IChecker

data class InvoiceLengthChecker(
        val length: Long,
        val isOptional: Boolean
): IChecker {
    override fun isValid(item: Any?): Boolean {
        if (item != null && (item !is String || !item.isBlank())) {
            return (item as String).length <= length
        }
        return isOptional
    }
}
