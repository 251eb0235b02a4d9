// Working replacement of XPopup's XPopup.Builder (com.lxj.xpopup), written from this project's callers:
// collects the options of a popup and shows it.
package com.lxj.xpopup

import android.content.Context
import android.view.View
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.PopupInfo
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.enums.PopupPosition

object XPopup {
    class Builder(private val context: Context) {
        private val info = PopupInfo()

        /**
         * The animation is only stored: these popups appear without one, unlike XPopup, which
         * plays the chosen animation.
         */
        fun popupAnimation(animation: PopupAnimation) = apply { info.popupAnimation = animation }

        fun atView(view: View) = apply { info.atView = view }

        fun popupPosition(position: PopupPosition) = apply { info.popupPosition = position }

        fun dismissOnTouchOutside(dismiss: Boolean) = apply { info.dismissOnTouchOutside = dismiss }

        fun dismissOnBackPressed(dismiss: Boolean) = apply { info.dismissOnBackPressed = dismiss }

        fun hasShadowBg(hasShadowBg: Boolean) = apply { info.hasShadowBg = hasShadowBg }

        fun asCustom(popupView: BasePopupView): BasePopupView {
            popupView.popupInfo = info
            return popupView
        }
    }
}
