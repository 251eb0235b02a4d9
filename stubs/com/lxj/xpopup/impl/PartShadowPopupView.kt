// Working replacement of XPopup's PartShadowPopupView (com.lxj.xpopup.impl), written from this project's
// callers: a screen-wide popup just below its anchor view, the shadow only under the anchor.
package com.lxj.xpopup.impl

import android.content.Context
import android.graphics.Rect
import android.view.Gravity
import android.view.ViewGroup
import com.lxj.xpopup.core.BasePopupView

abstract class PartShadowPopupView(context: Context) : BasePopupView(context) {
    override fun placeContent(lp: LayoutParams, anchor: Rect?) {
        lp.width = LayoutParams.MATCH_PARENT
        lp.gravity = Gravity.TOP
        if (anchor != null) {
            // the whole layer starts under the anchor, so neither the anchor nor what lies above it
            // is shaded or covered
            (layoutParams as ViewGroup.MarginLayoutParams).topMargin += anchor.bottom
            requestLayout()
        }
    }
}
