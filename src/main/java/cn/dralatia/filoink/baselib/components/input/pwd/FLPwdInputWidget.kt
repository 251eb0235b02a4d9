/*
 * Builds a password field from an inflated layout whose title, hint and text come from an
 * IPwdInput.State passed to setState. Text edits are copied into the held state and handed to the
 * listener registered through stateChanged. The eye icon shows only while the field has focus and
 * holds text, and tapping it switches between masked and plain text. Subscriptions are collected
 * in one CompositeDisposable and cleared when the view leaves the window.
 */
package cn.dralatia.filoink.baselib.components.input.pwd

import android.content.Context
import android.graphics.Color
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.text.method.TransformationMethod
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.dralatia.android.quuikit.ifShow
import cn.dralatia.android.quuikit.iconfont.IIconView
import cn.dralatia.android.quuikit.iconfont.QuIconView
import cn.dralatia.filoink.baselib.R
import cn.dralatia.filoink.baselib.components.Icons

import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.view.focusChanges
import com.jakewharton.rxbinding3.widget.textChanges

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class FLPwdInputWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), IPwdInput {

    init {
        // Attaches the layout's children to this view, so the later findViewById calls can resolve
        // them.
        View.inflate(context, R.layout.component_fl_pwd_input_widget, this)
    }

    /**
     * False means masked; the method and eye getters both read this flag, so flipping it changes
     * the icon and the masking together on the next ifShowPwd.
     */
    private var pwdVisible = false
    private val disposables = CompositeDisposable()

    private val highlight = Color.parseColor("#DADDE1")
    private val normal = Color.parseColor("#DADDE1")

    private var onStateChanged: ((IPwdInput.State) -> Unit)? = null
    private var curState = IPwdInput.State()

    private val method: TransformationMethod
        get() = if (!pwdVisible) PasswordTransformationMethod.getInstance()
        else HideReturnsTransformationMethod.getInstance()

    private val eye: IIconView.IconData
        get() = if (!pwdVisible) Icons.EYE_CLOSED
        else Icons.EYE_OPEN


    override fun onFinishInflate() {
        super.onFinishInflate()
        val content = findViewById<EditText>(R.id.fl_input_widget_content)

        // Each edit is copied into curState while the other fields are kept; render's setText also
        // passes through here, so setState ends up notifying the listener too.
        content.textChanges()
            .map { curState.copy(content = it.toString()) }
            .subscribe {
                curState = it
                controlEye(it.content, content.hasFocus())
                onStateChanged?.invoke(it)
            }.disposeOnDetached()

        content.focusChanges()
            .subscribe {
                // Reads the text from curState instead of the EditText, relying on the text
                // subscription above to keep it current.
                val str = curState.content
                controlEye(str, it)
                controlDivider(it)
            }.disposeOnDetached()

        findViewById<QuIconView>(R.id.fl_input_widget_icon)
            .clicks()
            .subscribe {
                pwdVisible = !pwdVisible
                ifShowPwd()
            }.disposeOnDetached()
    }


    private fun render() {
        findViewById<TextView>(R.id.fl_input_widget_hint).apply {
            text = curState.title
            ifShow { curState.showTitle }
        }

        findViewById<EditText>(R.id.fl_input_widget_content).apply {
            hint = curState.hint
            setText(curState.content)
        }
    }

    private fun ifShowPwd() {
        findViewById<QuIconView>(R.id.fl_input_widget_icon).apply {
            icon(eye)
        }

        findViewById<EditText>(R.id.fl_input_widget_content).apply {
            transformationMethod = method
            // Swapping the transformation method resets the cursor, so this puts it back after the
            // last character.
            setSelection(curState.content.length)
        }
    }


    private fun controlEye(content: String, focus: Boolean) {
        findViewById<QuIconView>(R.id.fl_input_widget_icon).apply {
            icon(eye)
            // Example: text "ab" with focus shows the icon, while empty text or lost focus hides
            // it with GONE, which also frees its space.
            visibility = if (content.isNotEmpty() && focus) View.VISIBLE else View.GONE
        }
    }

    private fun controlDivider(focus: Boolean) {
        findViewById<View>(R.id.divider).setBackgroundColor(
            if (focus) highlight else normal
        )
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // clear disposes every subscription but leaves the container usable for later adds.
        disposables.clear()
    }

    private fun Disposable.disposeOnDetached() {
        disposables.add(this)
    }


    /**
     * Replaces the whole state; render then pushes the title, its visibility, the hint and the
     * text to the views.
     */
    override fun setState(state: IPwdInput.State) {
        this.curState = state
        render()
    }

    override fun stateChanged(listener: (IPwdInput.State) -> Unit) {
        this.onStateChanged = listener
    }
}
