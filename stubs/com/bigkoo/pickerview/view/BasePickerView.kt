// Working replacement of Android-PickerView's BasePickerView (com.bigkoo.pickerview.view), written from
// this project's callers: a row of android.widget.NumberPicker wheels, inside the caller's custom layout
// if one is given, shown in the decor view (or the activity's content) or, as a dialog, in a Dialog.
package com.bigkoo.pickerview.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.NumberPicker
import com.bigkoo.pickerview.listener.CustomListener

abstract class BasePickerView(
    protected val context: Context,
    private val decorView: ViewGroup?,
    layoutRes: Int,
    customListener: CustomListener?,
    private val isDialog: Boolean,
    private val outSideCancelable: Boolean = true
) {
    protected val wheels: LinearLayout = Wheels(context).apply { gravity = Gravity.CENTER }
    private val contentView: View
    private var dialog: Dialog? = null
    protected var clickView: View? = null

    init {
        contentView = if (layoutRes != 0) {
            LayoutInflater.from(context).inflate(layoutRes, decorView ?: LinearLayout(context), false).also {
                (it as? ViewGroup)?.addView(
                    wheels, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                )
                customListener?.customLayout(it)
            }
        } else wheels
    }

    protected fun addWheel(textColor: Int? = null, textSizeSp: Int? = null): NumberPicker =
        NumberPicker(context).also {
            it.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            it.wrapSelectorWheel = false
            // Below API 29 the colour and size are dropped, because NumberPicker only gained
            // setters for them then; Android-PickerView's own wheel view applies both on any
            // version.
            if (Build.VERSION.SDK_INT >= 29) {
                textColor?.let { c -> it.textColor = c }
                textSizeSp?.let { s ->
                    it.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, s.toFloat(), context.resources.displayMetrics)
                }
            }
            wheels.addView(it, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }

    /**
     * withAnim is ignored and the picker appears at once, unlike Android-PickerView, which
     * animates it in when withAnim is true.
     */
    fun show(v: View?, withAnim: Boolean) {
        clickView = v
        show()
    }

    fun show() {
        if (isDialog) {
            val d = dialog ?: Dialog(context).also {
                it.setContentView(contentView)
                it.setCanceledOnTouchOutside(outSideCancelable)
                dialog = it
            }
            d.show()
            return
        }
        if (contentView.parent != null) return
        val parent = decorView ?: (context as? Activity)?.findViewById(android.R.id.content) ?: return
        // a decor view holds one picker: a newer one replaces the one shown before
        (0 until parent.childCount).map { parent.getChildAt(it) }
            .filter { it is Wheels || (it is ViewGroup && it.childCount > 0 && it.getChildAt(it.childCount - 1) is Wheels) }
            .forEach { parent.removeView(it) }
        parent.addView(contentView)
    }

    fun dismissImmediately() {
        dialog?.dismiss()
        (contentView.parent as? ViewGroup)?.removeView(contentView)
    }

    private class Wheels(context: Context) : LinearLayout(context)
}
