/*
 * Holds a title and a text input inflated from a layout, and forwards every text change as a
 * String to whichever listener is currently set. One TextWatcher is attached at construction and
 * stays for the view's life; only the listener behind it is swapped or cleared. Each render call
 * resets title, hint, length filters, text and title visibility from the values it is given.
 */
package cn.dralatia.filoink.evis_module.lawcase.create.items

import android.content.Context
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import cn.dralatia.android.quuikit.authcode.TextWatcherImpl
import cn.dralatia.android.quuikit.ifShow
import cn.dralatia.filoink.R

class LawCaseLongInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var mOnTextChangeLi: ((String) -> Unit)? = null
    /**
     * With no listener set, text changes are dropped, which lets setText run silently during
     * render.
     */
    private val textWatcher: TextWatcher = TextWatcherImpl {
        mOnTextChangeLi?.invoke(this.toString())
    }

    init {
        inflate(context, R.layout.view_law_case_long_input_item, this)
        // Added once here; later binds replace mOnTextChangeLi instead of stacking more watchers.
        findViewById<EditText>(R.id.etInput).addTextChangedListener(textWatcher)
    }

    fun setTextListener(li: ((String) -> Unit)?) {
        mOnTextChangeLi = li
    }

    fun render(
        title: String,
        hint: String,
        showTitle: Boolean,
        inputText: String? = null,
        inputFilters: Array<InputFilter>? = null
    ) {
        findViewById<TextView>(R.id.tvTitle).text = title
        findViewById<EditText>(R.id.etInput).hint = hint
        // Set before the text, so a recycled view's old length limit cuts nothing; null means none.
        findViewById<EditText>(R.id.etInput).filters = inputFilters ?: arrayOf()
        findViewById<EditText>(R.id.etInput).setText(inputText)
        // Hands ifShow a lambda that returns showTitle, so the title's display follows that flag
        // on every render.
        findViewById<TextView>(R.id.tvTitle)::ifShow.invoke { showTitle }
    }
}
