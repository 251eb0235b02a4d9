/*
 * Converts dp to pixels via display density, truncating: 10dp at 2.75 gives 27.
 */
package cn.dralatia.android.quuikit

import android.content.Context

internal fun Context.dp2px(value: Int): Int {
    return (value * resources.displayMetrics.density).toInt()
}

internal fun Context.dp2px(value: Float): Int {
    return (value * resources.displayMetrics.density).toInt()
}
