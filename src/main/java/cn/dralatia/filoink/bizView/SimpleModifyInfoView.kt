/*
 * A form row that wraps an Input with a title, a rule-tip text and a next button. render fills
 * these views and ties the button's enabled state to the Input's text-change callback, and
 * onConfirmBtnClick attaches a throttled click handler to that button.
 */
package cn.dralatia.filoink.bizView

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import cn.dralatia.filoink.baselib.R
import cn.dralatia.filoink.extensions.throttleFirstClick
import com.ruffian.library.widget.RTextView

class SimpleModifyInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.view_simple_modify_view, this)
    }

    fun render(
        title: String,
        inputText: String? = null,
        hint: String? = null,
        tips: String? = null
    ) {
        findViewById<TextView>(R.id.tvTitle).text = title
        // The Input's own title is left empty because this view shows the title in tvTitle; a null
        // hint becomes an empty hint.
        findViewById<Input>(R.id.etInput).setState(
            Input.State(
                "", hint ?: "",
                inputText
            )
        )
        findViewById<TextView>(R.id.tvRuleTips).text = tips
        // Each render call registers another text-change callback on the Input; the button is
        // enabled whenever the delivered string is non-empty.
        findViewById<Input>(R.id.etInput).textChange {
            findViewById<RTextView>(R.id.nextBtn).isEnabled = it.isNotEmpty()
        }
    }

    fun onConfirmBtnClick(clickLi: () -> Unit) {
        // throttleFirstClick wraps the handler, so rapid repeated taps are limited before clickLi
        // runs.
        findViewById<RTextView>(R.id.nextBtn).throttleFirstClick {
            clickLi.invoke()
        }
    }

    fun getInputContent() = findViewById<Input>(R.id.etInput).getInputText()

    fun getInputWidget(): Input = findViewById<Input>(R.id.etInput)

}
