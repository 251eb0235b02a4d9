/*
 * A custom view with a title and an edit field, whose text changes are forwarded to one
 * replaceable listener.
 */
package cn.dralatia.filoink.evis_module.lawcase.create.items

import android.content.Context
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.FrameLayout

import cn.dralatia.android.quuikit.authcode.TextWatcherImpl
import cn.dralatia.android.quuikit.ifShow
import cn.dralatia.filoink.R

import kotlinx.android.synthetic.main.view_law_case_input_item.view.*

class LawCaseInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var mOnTextChangeLi: ((String) -> Unit)? = null

    // Added once in init. Swapping the listener instead of adding watchers keeps rebinding from
    // stacking callbacks, and with no listener, edits are dropped.
    private val textWatcher: TextWatcher = TextWatcherImpl {
        mOnTextChangeLi?.invoke(this.toString())
    }

    init {
        inflate(context, R.layout.view_law_case_input_item, this)
        etInput.addTextChangedListener(textWatcher)
    }

    fun setTextListener(li: ((String) -> Unit)?) {
        mOnTextChangeLi = li
    }

    fun render(
        title: CharSequence,
        hint: String,
        showTitle: Boolean,
        inputText: String? = null
    ) {
        tvTitle.text = title
        etInput.hint = hint
        // setText fires the watcher synchronously, so any listener set at this point receives the
        // rendered text.
        etInput.setText(inputText)
        tvTitle.ifShow { showTitle }
    }
}
