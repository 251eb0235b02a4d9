/*
 * Renders a credit amount as size-15 styled text, colored by its sign.
 */
package cn.dralatia.filoink.account_module.invest.vo

import android.graphics.Color

import cn.dralatia.android.quuikit.richtxt.QuSpan

data class AccountBalanceVO(val num: Long) {
    companion object {
        fun getDesc(credit: Long?): CharSequence {
            // Credit of 0 or less, e.g. -5, gets the first color; positive or null credit gets the
            // second, and null prints as empty text.
            val color = if (credit != null && credit <= 0) {
                Color.parseColor("#FF564D")
            } else {
                Color.parseColor("#DE110733")
            }
            return QuSpan.Builder()
                .append("${credit ?: ""}")
                .setColor(color)
                .setSize(15)
                .create()
                .richTxt()
        }
    }
}
