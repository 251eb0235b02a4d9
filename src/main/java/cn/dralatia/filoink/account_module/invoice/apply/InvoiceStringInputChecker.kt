/*
 * Accepts a null or blank value only for optional fields; other strings must match regexStr in
 * full, since Pattern.matches anchors the whole input.
 */
package cn.dralatia.filoink.account_module.invoice.apply

import cn.dralatia.filoink.form.IChecker
import java.util.regex.Pattern

data class InvoiceStringInputChecker(
        val regexStr: String,
        val isOptional: Boolean
): IChecker {
    override fun isValid(item: Any?): Boolean {
        if (item != null && (item !is String || !item.isBlank())) {
            return Pattern.matches(regexStr, item as String)
        }
        return isOptional
    }
}
