// Working replacement of XPopup's BasePopupView and PopupInfo (com.lxj.xpopup.core), written from this
// project's callers: a full-screen layer added to the activity's window that holds the popup's own
// layout (getImplLayoutId()), with an optional shadow, outside-touch and back-key dismissal.
package com.lxj.xpopup.core

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Rect
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.enums.PopupPosition

class PopupInfo {
    var popupAnimation: PopupAnimation? = null
    var atView: View? = null
    var popupPosition: PopupPosition? = null
    var dismissOnTouchOutside = true
    var dismissOnBackPressed = true
    var hasShadowBg = true
}

abstract class BasePopupView(context: Context) : FrameLayout(context) {
    var popupInfo = PopupInfo()
    private var mCreated = false

    /** The popup's own layout, inflated when the popup is constructed. */
    protected val popupContentView: View

    init {
        @Suppress("LeakingThis")
        popupContentView = LayoutInflater.from(context).inflate(getImplLayoutId(), this, false)
        addView(popupContentView)
        isFocusableInTouchMode = true
    }

    protected abstract fun getImplLayoutId(): Int

    /** Called once, the first time the popup is shown, before onCreate(). */
    protected open fun initPopupContent() {}

    /** Called once, the first time the popup is shown. */
    protected open fun onCreate() {}

    /** Places the popup's content inside this full-screen layer. */
    protected open fun placeContent(lp: LayoutParams, anchor: Rect?) {
        lp.gravity = Gravity.CENTER
    }

    fun show(): BasePopupView {
        val activity = findActivity(context) ?: return this
        if (parent == null) {
            (activity.window.decorView as ViewGroup).addView(
                this, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            )
        }
        setBackgroundColor(if (popupInfo.hasShadowBg) 0x80000000.toInt() else 0)
        requestFocus()
        post {
            if (!mCreated) {
                mCreated = true
                initPopupContent()
                onCreate()
            }
            val anchor = popupInfo.atView?.let { v ->
                val loc = IntArray(2).also { v.getLocationInWindow(it) }
                val own = IntArray(2).also { getLocationInWindow(it) }
                Rect(loc[0] - own[0], loc[1] - own[1], loc[0] - own[0] + v.width, loc[1] - own[1] + v.height)
            }
            val lp = popupContentView.layoutParams as LayoutParams
            placeContent(lp, anchor)
            popupContentView.layoutParams = lp
        }
        return this
    }

    open fun dismiss() {
        (parent as? ViewGroup)?.removeView(this)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP && popupInfo.dismissOnTouchOutside) {
            val r = Rect()
            popupContentView.getHitRect(r)
            if (!r.contains(event.x.toInt(), event.y.toInt())) dismiss()
        }
        return true
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && popupInfo.dismissOnBackPressed) {
            dismiss()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun findActivity(ctx: Context): Activity? = when (ctx) {
        is Activity -> ctx
        is ContextWrapper -> findActivity(ctx.baseContext)
        else -> null
    }
}
