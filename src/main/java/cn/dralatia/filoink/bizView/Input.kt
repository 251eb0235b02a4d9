/*
 * A titled text-input widget driven by a State value: setting the state triggers render, which
 * pushes title, hint, text, focusability and divider visibility into the inflated views. A
 * text-change callback can be attached through textChange and detached through
 * removeTextChangeListener; each call to textChange adds another watcher, and only the most recent
 * one is kept for removal.
 */
package cn.dralatia.filoink.bizView

import android.content.Context
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import cn.dralatia.android.quuikit.authcode.TextWatcherImpl
import cn.dralatia.filoink.baselib.R
import kotlin.properties.Delegates

class Input @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var textWatcher: TextWatcher? = null
    private var onTextChange: ((String) -> Unit)? = null

    /**
     * Every assignment re-renders through the observer, even when the new State equals the old
     * one.
     */
    private var _state: State by Delegates.observable(State("", "")) { _, _, _ ->
        render()
    }

    init {
        inflate(context, R.layout.auth_input, this)
    }

    fun setState(state: State) {
        _state = state
    }

    fun textChange(block: (String) -> Unit) {
        onTextChange = block
        // The watcher reads onTextChange when it fires, so a later block passed to textChange
        // replaces the one invoked by earlier watchers too.
        textWatcher = TextWatcherImpl { onTextChange?.invoke(toString()) }
        this.findViewById<AppCompatEditText>(R.id.et_input).addTextChangedListener(textWatcher)
    }

    internal fun render() {
        findViewById<TextView>(R.id.tv_title).text = _state.title
        this.findViewById<AppCompatEditText>(R.id.et_input).hint = _state.hint
        // Because setText runs on every render, any attached watcher fires when setState is
        // called.
        this.findViewById<AppCompatEditText>(R.id.et_input).setText(_state.text)
        this.findViewById<AppCompatEditText>(R.id.et_input).isFocusable = _state.editable
        ifShow(findViewById(R.id.divider)) {
            _state.showDivider
        }
    }

    private fun ifShow(view: View, predicate: () -> Boolean) {
        view.visibility = if (predicate()) View.VISIBLE else View.GONE
    }

    fun getInputText() = findViewById<AppCompatEditText>(R.id.et_input).text.toString()

    fun getEditText(): EditText = findViewById<AppCompatEditText>(R.id.et_input)

    fun removeTextChangeListener() {
        if (textWatcher != null) {
            this.findViewById<AppCompatEditText>(R.id.et_input).removeTextChangedListener(textWatcher)
        }
    }

    /**
     * A null text clears the field; showDivider and editable default to true, so a divider is
     * shown and the field is focusable unless turned off.
     */
    data class State(
        val title: String,
        val hint: String,
        val text: String? = null,
        val showDivider: Boolean = true,
        val editable: Boolean = true
    )
}
