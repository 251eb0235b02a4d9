/*
 * Single-line form field driven by IFormInput.State; each state assignment re-renders the title,
 * hint, text, divider and editability. One subscription, held in di, forwards text edits to the
 * content callback. render drops that subscription before it touches the text, then subscribes
 * again and skips the initial value, so text set by code is not reported as an edit. Attaching
 * restarts the subscription and detaching disposes it.
 */
package cn.dralatia.filoink.baselib.components.form

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import cn.dralatia.filoink.baselib.R

import com.jakewharton.rxbinding3.widget.textChanges

import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.component_fl_form_text.view.*

import kotlin.properties.Delegates

class FLTextFormWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), IFormInput {
    var curState: IFormInput.State by Delegates.observable(IFormInput.State()) { _, _, _ ->
        render(curState.title, curState.hint, curState.content, curState.showDivider, curState.editable)
    }
        private set

    init {
        View.inflate(context, R.layout.component_fl_form_text, this)
    }

    private var di: Disposable? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The condition holds when di is null or already disposed, for example after a detach, so
        // a second subscription never stacks on a live one.
        if (onStateChanged != null && di?.isDisposed != false) {
            subscribeEdits()
        }
    }

    /** Sends the user's later edits, not the text already shown, to the content callback. */
    private fun subscribeEdits() {
        di = this.et_content.textChanges().skipInitialValue().map { it.toString() }.subscribe {
            onStateChanged?.invoke(it)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        di?.dispose()
    }

    private var onStateChanged : ((String) -> Unit)? = null

    override fun setState(state: IFormInput.State) {
        this.curState = state

    }

    override fun contentChanged(block: (String) -> Unit) {
        this.onStateChanged = block
        di?.dispose()
        // This call does not use skipInitialValue, so a newly registered callback gets the current
        // text at once.
        di = this.et_content.textChanges().map { it.toString() }.subscribe {
           onStateChanged?.invoke(it)
        }
    }

    fun render(
        title: String = "",
        hint: String = "",
        content : String,
        showDivider : Boolean = true,
        editable : Boolean = true) {
        //防止在渲染的时候 发出事件
        di?.dispose()
        di = null
        this.tv_title.text = title
        this.et_content.hint = hint
        val textCache = this.et_content.text
        // Calling setText only when the content really differs avoids rewriting the text the user
        // is editing when state echoes back the same value.
        if(textCache.toString() != content){
            this.et_content.setText(content)
        }
        this.divider.visibility = if(showDivider){ View.VISIBLE} else {View.GONE}
        this.et_content.isFocusable = editable
        if (onStateChanged != null) {
            subscribeEdits()
        }
    }
}
