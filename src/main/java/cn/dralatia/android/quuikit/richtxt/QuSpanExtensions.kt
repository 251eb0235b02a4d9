/*
 * Appends one chunk's text to the builder and covers only that new range with the spans its Params
 * request.
 */
package cn.dralatia.android.quuikit.richtxt

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan

internal fun SpannableStringBuilder.update(params: QuSpan.Params) {
    if (params.content.isEmpty()) {
        return
    }
    // Spans cover only the newly added text. With a length of 5 and content "abc", start is 5 and
    // end is 8.
    val start = length
    this.append(params.content)
    val end = length
    params.strikeThrough?.let {
        if (it) _setSpan(StrikethroughSpan(), start, end, params.flags)
    }
    params.color?.let {
        _setSpan(ForegroundColorSpan(it), start, end, params.flags)
    }
    params.size?.let {
        _setSpan(AbsoluteSizeSpan(it, true), start, end, params.flags)
    }
    // A click span is added only when a color is also set, because ClickSpanImpl needs that color.
    // An onClick with no color adds nothing.
    if (params.color != null && params.onClick != null) {
        _setSpan(ClickSpanImpl(params.color, params.onClick), start, end, params.flags)
    }
    if (params.bold) {
        _setSpan(StyleSpan(Typeface.BOLD), start, end, params.flags)
    }
}

internal fun SpannableStringBuilder._setSpan(what: Any,
                                             start: Int,
                                             end: Int,
                                             flags: Int) {
    this.setSpan(what, start, end, flags)
}
