/*
 * Contract for views that show an icon-font glyph in a chosen color.
 */
package cn.dralatia.android.quuikit.iconfont

import android.graphics.Color

interface IIconView {

    fun icon(iconData: IconData)

    data class IconData(
        val code: String,
        val color: Int = Color.GRAY
    )
}
