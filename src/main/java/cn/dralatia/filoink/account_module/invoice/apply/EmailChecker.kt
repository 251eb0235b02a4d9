/*
 * Validates an email form value: a null or blank value passes only when isOptional is true,
 * otherwise it must match the pattern and be at most len characters long.
 */
package cn.dralatia.filoink.account_module.invoice.apply

import cn.dralatia.filoink.form.IChecker

import java.util.regex.Pattern

data class EmailChecker(val len:Long, val isOptional:Boolean):IChecker {

    override fun isValid(item: Any?): Boolean {
        if (item == null || (item is String && item.isBlank())) {
            return isOptional
        }
        return Pattern.matches("^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*\$", item as String) && item.length <= len
    }
}
