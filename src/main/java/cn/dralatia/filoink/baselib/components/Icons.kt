/*
 * Shared icon constants, each an IIconView.IconData that pairs a glyph string with a color parsed
 * from a hex string. Callers such as the app bar's start icon use them. Each value is built once,
 * when the companion object first initialises, so every caller gets the same instance.
 */
package cn.dralatia.filoink.baselib.components

import android.graphics.Color
import cn.dralatia.android.quuikit.iconfont.IIconView

class Icons {
    companion object {
        val EYE_OPEN = IIconView.IconData("\ue72c", Color.parseColor("#ABB2BB"))
        val EYE_CLOSED = IIconView.IconData("\ue729", Color.parseColor("#ABB2BB"))

        val CLEAR = IIconView.IconData("\ue71d", Color.parseColor("#ABB2BB"))


        val UNCHECKED = IIconView.IconData("\ue71b", Color.parseColor("#999999"))
        val CHECKED = IIconView.IconData("\ue727", Color.parseColor("#23C3B2"))

        val ARROW_LEFT = IIconView.IconData("\ue71f", Color.parseColor("#222222"))
        val ARROW_RIGHT = IIconView.IconData("\ue720", Color.parseColor("#CCCCCC"))


        val INFO = IIconView.IconData("\ue726", Color.parseColor("#FDA72E"))
        val CLOSE = IIconView.IconData("\ue722", Color.parseColor("#222222"))

        /**充值/在线充值*/
        val CHARGE_ONLINE = IIconView.IconData("\ue72b", Color.parseColor("#2D7FEB"))
        /**企业图标*/
        val COMPANY = IIconView.IconData("\ue728", Color.parseColor("#16BB83"))

        /**功能*/
        val FUNCTION = IIconView.IconData("\ue724", Color.parseColor("#FDA72E"))
        /**联系人*/
        val CONTACT = IIconView.IconData("\ue725", Color.parseColor("#2D7FEB"))
    }
}
