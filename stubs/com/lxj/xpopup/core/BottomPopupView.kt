// Working replacement of XPopup's BottomPopupView (com.lxj.xpopup.core), written from this project's
// callers: a popup at the bottom of the screen, as wide as the screen.
package com.lxj.xpopup.core

import android.content.Context
import android.graphics.Rect
import android.view.Gravity

abstract class BottomPopupView(context: Context) : BasePopupView(context) {
    override fun placeContent(lp: LayoutParams, anchor: Rect?) {
        lp.width = LayoutParams.MATCH_PARENT
        lp.gravity = Gravity.BOTTOM
    }
}
