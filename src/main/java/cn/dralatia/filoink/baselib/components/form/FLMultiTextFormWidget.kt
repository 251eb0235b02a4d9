/*
 * Multi-line form field capped at 500 characters, whose title, hint, text and editability come
 * from an IFormInput.State; each assignment redraws it. While the field is attached to a window,
 * it watches its text, updates a character counter and passes every value to the registered
 * content callback. Detaching drops that subscription.
 */
package cn.dralatia.filoink.baselib.components.form

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import cn.dralatia.filoink.baselib.R

import com.jakewharton.rxbinding3.widget.textChanges

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.component_fl_form_multi_text.view.*

import kotlin.properties.Delegates

class FLMultiTextFormWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), IFormInput {
    private var curState: IFormInput.State by Delegates.observable(IFormInput.State()) { _, _, _ ->
        render()
    }

    private val disposables = CompositeDisposable()

    init {
        View.inflate(context, R.layout.component_fl_form_multi_text, this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        this.et_content.filters = arrayOf(InputFilter.LengthFilter(500))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // textChanges emits the current text as soon as it subscribes, so the counter and callback
        // update at once on attach. The setText call in render also arrives here, so state changes
        // reach the callback as well.
        this.et_content.textChanges().map { it.toString() }.subscribe {
            internalContentChanged(it)
        }.disposeOnClear()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // clear, unlike dispose, keeps the composite usable, so the next attach can add a fresh
        // subscription.
        disposables.clear()
    }

    private var onContentChanged: ((content: String) -> Unit)? = null

    override fun setState(state: IFormInput.State) {
        curState = state
    }

    override fun contentChanged(block: (String) -> Unit) {
        onContentChanged = block
    }

    private fun Disposable.disposeOnClear(): Disposable {
        disposables.add(this)
        return this
    }

    fun render() {
        this.tv_title.text = curState.title
        this.et_content.hint = curState.hint
        this.et_content.setText(curState.content)
        this.et_content.isFocusable = curState.editable
    }

    private fun internalContentChanged(content: String) {
        // For example, content "hello" passes 5 into the multi_text_count format.
        this.tv_txt_count.text = String.format(resources.getString(R.string.multi_text_count), content.length)
        onContentChanged?.invoke(content)
    }
}
