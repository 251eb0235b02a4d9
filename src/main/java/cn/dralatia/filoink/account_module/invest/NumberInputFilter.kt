package cn.dralatia.filoink.account_module.invest

import android.text.InputFilter
import android.text.Spanned
import java.math.BigDecimal

class NumberInputFilter(val startNum: BigDecimal, val endNum: BigDecimal) : InputFilter {

    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        val s = source?.subSequence(start, end)?.toString() ?: ""
        // Text as it would be after the edit: dest with [dstart, dend) replaced by the source
        // slice. For example, dest "12" with the cursor at 2 and source "5" gives "125".
        val destString = StringBuilder().append(dest.toString().substring(0, dstart))
            .append(s).append(dest.toString().substring(dend, dest?.length ?: 0))
            .toString()
        // Clearing the field is always allowed.
        if (destString.isBlank()) return null
        kotlin.runCatching {
            val inputNum = BigDecimal(destString)
            // Returning "" rejects the edit, and null accepts it unchanged.
            // Text below the minimum is kept while further digits can still bring it into range, as "0" before "0.5".
            if (inputNum < startNum && (destString.startsWith("-") || inputNum + inputNum.ulp() <= startNum)) return ""
            else if (inputNum > endNum) return ""
        }.onFailure {
            it.printStackTrace()
            // Unparsable text such as "-" or "1.2." is rejected.
            return ""
        }
        return null
    }

}
