/*
 * Clickable span that runs the supplied callback on tap and draws its text in one fixed color with
 * no underline.
 */
package cn.dralatia.android.quuikit.richtxt

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.annotation.ColorInt

class ClickSpanImpl(@ColorInt private val color: Int, private val onClick: () -> Unit) :
    ClickableSpan() {
    
    override fun onClick(widget: View) {
        onClick.invoke()
    }
    
    override fun updateDrawState(ds: TextPaint) {
        ds.color = color
        ds.isUnderlineText = false
    }
}
