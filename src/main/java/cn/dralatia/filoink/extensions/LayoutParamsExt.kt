package cn.dralatia.filoink.extensions

import android.view.ViewGroup

/**
 * Margin layout params of the given size, with margins in pixels.
 */
fun getMarginLayoutParams(
    width: Int,
    height: Int,
    leftMargin: Int = 0,
    rightMargin: Int = 0,
    topMargin: Int = 0,
    bottomMargin: Int = 0
): ViewGroup.MarginLayoutParams = ViewGroup.MarginLayoutParams(width, height).apply {
    setMargins(leftMargin, topMargin, rightMargin, bottomMargin)
}
