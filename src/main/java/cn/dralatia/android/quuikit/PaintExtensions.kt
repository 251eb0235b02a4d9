/*
 * Resets the paint to its defaults, then applies the configuration block.
 */
package cn.dralatia.android.quuikit

import android.graphics.Paint

internal fun Paint._reset(block: Paint.() -> Unit) {
    reset()
    block.invoke(this)
}
