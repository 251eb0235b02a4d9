// Working replacement of XPopup's AttachPopupView (com.lxj.xpopup.core), written from this project's
// callers: a popup placed under its anchor view (XPopup.Builder.atView), on getPopupBackground().
package com.lxj.xpopup.core

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.Gravity

abstract class AttachPopupView(context: Context) : BasePopupView(context) {

    protected open fun getPopupBackground(): Drawable = ColorDrawable(Color.WHITE)

    override fun initPopupContent() {
        popupContentView.background = getPopupBackground()
    }

    override fun placeContent(lp: LayoutParams, anchor: Rect?) {
        if (anchor == null) return super.placeContent(lp, anchor)
        lp.gravity = Gravity.TOP or Gravity.START
        lp.leftMargin = anchor.left
        lp.topMargin = anchor.bottom
    }
}
