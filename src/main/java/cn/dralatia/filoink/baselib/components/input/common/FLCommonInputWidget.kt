/*
 * Provides a text field with an optional country prefix, a clear icon, and a divider whose color
 * follows focus. Divider colors are read from XML attributes before the layout is inflated. Text
 * edits, focus changes and icon clicks are observed through RxBinding streams held in one
 * CompositeDisposable. Those streams are bound after inflation, cleared on detach, and rebound on
 * reattach when the container is empty. setState replaces the cached state and pushes it into the
 * views, while each text change copies the new content into that state and forwards it to the
 * stateChanged listener.
 */
package cn.dralatia.filoink.baselib.components.input.common

import android.content.Context
import android.graphics.Color
import android.text.InputType
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.dralatia.android.quuikit.ifShow
import cn.dralatia.android.quuikit.iconfont.QuIconView
import cn.dralatia.filoink.baselib.R
import cn.dralatia.filoink.baselib.components.Icons
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.view.focusChanges
import com.jakewharton.rxbinding3.widget.textChanges
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class FLCommonInputWidget @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int =
                0
) : ConstraintLayout(context, attrs, defStyleAttr), ICommonInput {

    companion object {
        const val EMPTY_STR = ""
        /**
         * These are values for State.inputType; EMAIL combines the text class with the
         * email-address variation flag.
         */
        const val TEXT = InputType.TYPE_CLASS_TEXT
        const val PHONE = InputType.TYPE_CLASS_PHONE
        const val EMAIL = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
    }

    private var onStateChanged: ((ICommonInput.State) -> Unit)? = null
    /**
     * Both defaults are the same color, so unless the XML attributes are set, focus makes no
     * visible change to the divider.
     */
    private var highlight: Int =  Color.parseColor("#DADDE1")
    private var normal:Int = Color.parseColor("#DADDE1")

    private val disposables = CompositeDisposable()

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.FLCommonInputWidget)

        normal = array.getColor(R.styleable.FLCommonInputWidget_dividerNormalColor, this.normal)

        highlight = array.getColor(
                R.styleable.FLCommonInputWidget_dividerHightLightColor,
                this.highlight
        )

        // Inflation happens only after the attributes are read and recycled, so the child views
        // exist by the time onFinishInflate binds them.
        array.recycle()
        View.inflate(context, R.layout.component_fl_common_input_widget, this)

    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        bindViews()
    }

    private fun bindViews() {

        // textChanges emits the current text as soon as it is subscribed, so curState is synced
        // and the listener is notified once at bind time.
        findViewById<EditText>(R.id.fl_input_widget_content).textChanges()
                .map {
                    curState.copy(content = it.toString())
                }
                .subscribe {
                    curState = it

                    // The clear icon shows only for non-empty text in a focused field. For
                    // example, typing "a" while focused shows it, and deleting back to empty hides
                    // it.
                    controlClear(
                            content = it.content,
                            focus = findViewById<EditText>(R.id.fl_input_widget_content).hasFocus()
                    )

                    onStateChanged?.invoke(it)
                }
                .disposeOnDetached()

        // focusChanges also emits the initial focus on subscribe, so the divider gets the normal
        // color as soon as the view is bound.
        findViewById<EditText>(R.id.fl_input_widget_content).focusChanges()
                .subscribe { focus ->
                    controlClear(
                            content = curState.content,
                            focus = focus
                    )
                    controlDivider(focus = focus)

                }.disposeOnDetached()

        // icon click
        findViewById<QuIconView>(R.id.fl_input_widget_icon).clicks().subscribe {
            // Setting empty text flows back through the textChanges stream, which updates
            // curState, hides the icon and notifies the listener.
            clearContent()
        }.disposeOnDetached()

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Skipping the bind when subscriptions already exist prevents double subscriptions after
        // onFinishInflate. It also rebinds when the view is created in code or reattached after a
        // clear.
        if (disposables.size() == 0) {
            bindViews()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // clear disposes every subscription and empties the container, which is the condition
        // onAttachedToWindow checks before rebinding.
        disposables.clear()
    }

    override fun setState(state: ICommonInput.State) {
        this.curState = state

        // While the streams are bound, the setText inside render fires textChanges, so the
        // listener is called back with the state that was just set.
        render()
    }

    private var curState = ICommonInput.State()

    private fun render() {
        findViewById<TextView>(R.id.fl_input_widget_country).apply {
            text = curState.country
        }

        findViewById<TextView>(R.id.fl_input_widget_country).ifShow {  curState.country.isNotEmpty() }

        findViewById<EditText>(R.id.fl_input_widget_content).apply {
            hint = curState.hint
        }

        findViewById<EditText>(R.id.fl_input_widget_content).apply {
            setText(curState.content)
        }

        findViewById<EditText>(R.id.fl_input_widget_content).apply {
            inputType = curState.inputType
        }

        findViewById<EditText>(R.id.fl_input_widget_content).apply {
            isEnabled = curState.editable
        }

    }

    override fun stateChanged(listener: (ICommonInput.State) -> Unit) {
        this.onStateChanged = listener
    }

    private fun controlDivider(focus: Boolean) {
        findViewById<View>(R.id.divider).setBackgroundColor(if (focus) highlight else normal)
    }

    private fun controlClear(content: String, focus: Boolean) {

        findViewById<QuIconView>(R.id.fl_input_widget_icon).icon(Icons.CLEAR)


        findViewById<QuIconView>(R.id.fl_input_widget_icon).visibility = if (content.isNotEmpty() && focus) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    private fun clearContent() {
        findViewById<EditText>(R.id.fl_input_widget_content).setText(EMPTY_STR)
    }

    /**
     * Collects the subscription so that onDetachedFromWindow disposes it.
     */
    private fun Disposable.disposeOnDetached() {
        disposables.add(this)
    }

}
