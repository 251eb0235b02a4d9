/*
 * A search bar whose EditText text changes are forwarded through an RxBinding subscription to a
 * listener set with onInputChangeListener. It also exposes the clear button and the EditText, and
 * clearInput empties the field.
 */
package cn.dralatia.filoink.bizView

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.dralatia.filoink.baselib.R
import com.jakewharton.rxbinding3.widget.textChanges

class SearchBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var inputChangeLi: ((String) -> Unit)? = null

    /**
     * Layout inflation happens here, after this view's own XML content is inflated, so the child
     * views exist only for instances built from XML.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        inflate(context, R.layout.view_filter_search_bar, this)
        val editText = findViewById<EditText>(R.id.etInput)
        // The listener is looked up on each emission, so it may be set after inflation;
        // textChanges also emits the current text on subscription, and clearInput causes an
        // empty-string emission.
        editText.textChanges().subscribe {
            Log.d("SearchBarView", "change info $it")
            inputChangeLi?.invoke(it.toString())
        }
    }

    fun onInputChangeListener(li: ((String) -> Unit)?) {
        this.inputChangeLi = li
    }

    fun render(hint: String) {}

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun getClearBtn(): View {
        return findViewById<ImageView>(R.id.clearBtn)
    }

    fun clearInput() {
        val inputWidget = findViewById<EditText>(R.id.etInput)
        inputWidget.setText(null)
    }

    fun getEditText(): EditText = findViewById(R.id.etInput)
}
