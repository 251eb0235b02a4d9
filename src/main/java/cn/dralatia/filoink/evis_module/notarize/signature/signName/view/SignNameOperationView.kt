/*
 * A vertical bar that inflates its own layout and exposes its confirm, cancel and re-sign buttons,
 * so callers can attach listeners.
 */
package cn.dralatia.filoink.evis_module.notarize.signature.signName.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import cn.dralatia.filoink.R

import com.ruffian.library.widget.RLinearLayout

class SignNameOperationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    init {
        // Passing this as the root attaches the inflated views as children of this LinearLayout.
        // They must exist before the button getters below are used.
        inflate(context, R.layout.view_notarize_sign_name_oper_bar, this)
        orientation = VERTICAL
    }

    /**
     * Each access repeats the findViewById lookup; nothing is cached.
     */
    val confirmBtn: View
        get() = findViewById<RLinearLayout>(R.id.confirmBtn)

    val cancelBtn: View
        get() = findViewById<RLinearLayout>(R.id.cancelBtn)

    val resignBtn: View
        get() = findViewById<RLinearLayout>(R.id.resignBtn)
}
