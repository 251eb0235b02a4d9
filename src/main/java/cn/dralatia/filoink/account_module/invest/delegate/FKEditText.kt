/*
 * An edit text that ignores all touch input unless canBeTouched is set. It remembers the one
 * watcher added through setSingleTextWatcher, so a reused view can drop the old watcher before the
 * next bind adds its own.
 */
package cn.dralatia.filoink.account_module.invest.delegate

import android.content.Context
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.appcompat.widget.AppCompatEditText

class FKEditText : AppCompatEditText {
    private var textWatcher: TextWatcher? = null
    var canBeTouched = false

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
    ) : super(context, attrs, defStyleAttr) {
        isFocusableInTouchMode = true;
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        if (!canBeTouched) {
            // Returning false without calling super means touches neither focus the field nor move
            // its cursor.
            return false
        }
        return super.dispatchTouchEvent(event)
    }


    fun setSingleTextWatcher(textWatcher: TextWatcher) {
        // Only the latest watcher is remembered, so call removeOldTextWatcher first or the earlier
        // one stays attached.
        this.textWatcher = textWatcher
        addTextChangedListener(textWatcher)
    }

    fun removeOldTextWatcher() {
        if (textWatcher != null) {
            removeTextChangedListener(textWatcher!!)
        }
        textWatcher = null
    }
}
