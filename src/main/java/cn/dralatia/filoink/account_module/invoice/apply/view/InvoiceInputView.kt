/*
 * A fixed-height, labelled text input row for invoice forms that inflates its own layout and is
 * filled through one of three render overloads. The two VO overloads unpack an input or email
 * delegate item and forward to the full render, which rewires the EditText on every call. The view
 * can be rebound with new data, so the previous watcher is detached before the text is replaced
 * and a fresh one is attached afterwards. Only edits made after that point reach the newest
 * onInputChange.
 */
package cn.dralatia.filoink.account_module.invoice.apply.view

import android.content.Context
import android.graphics.Color
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.dralatia.android.quuikit.authcode.TextWatcherImpl
import cn.dralatia.android.quuikit.ifShow
import cn.dralatia.filoink.R
import cn.dralatia.filoink.account_module.invoice.apply.delegate.InvoiceEmailDelegate
import cn.dralatia.filoink.account_module.invoice.apply.delegate.InvoiceInputDelegate
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.SpanUtils

class InvoiceInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        // Inflating with this as the root attaches the layout's children directly to the row, so
        // the findViewById calls below resolve inside it.
        View.inflate(context, R.layout.delegate_invoice_application_input_widget, this)
    }

    private var textWatcher: TextWatcher? = null

    /**
     * Height is forced to exactly 50dp converted to pixels, whatever the parent asks for; only the
     * width spec passes through.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(ConvertUtils.dp2px(50f), MeasureSpec.EXACTLY)
        )
    }

    fun render(
        data: InvoiceInputDelegate.VO,
        onInputChange: (String) -> Unit
    ) {
        // fieldValue must be null or a String, because the cast throws for any other type.
        render(
            data.label,
            data.hint,
            data.fieldValue as String?,
            data.showDivider,
            data.isOptional,
            onInputChange
        )
    }

    fun render(
        data: InvoiceEmailDelegate.VO,
        onInputChange: (String) -> Unit
    ) {
        render(
            data.label,
            data.hint,
            data.fieldValue as String?,
            data.showDivider,
            data.isOptional,
            onInputChange
        )
    }

    /**
     * Every call looks the views up again and keeps only one watcher, the one held in textWatcher,
     * attached to the field.
     */
    fun render(
        label: String,
        hint: String,
        inputContent:String?,
        showDivider: Boolean,
        isOptional: Boolean,
        onInputChange: (String) -> Unit
    ) {
        findViewById<EditText>(R.id.input).imeOptions = EditorInfo.IME_ACTION_DONE
        // The old watcher must come off before setText, or refilling the field would report the
        // new content to the previous onInputChange.
        textWatcher?.let {
            findViewById<EditText>(R.id.input).removeTextChangedListener(it)
        }
        findViewById<EditText>(R.id.input).hint = hint
        findViewById<EditText>(R.id.input).setText(inputContent)
        findViewById<View>(R.id.bottomDivider).ifShow { showDivider }
        // Required fields get an asterisk prefix with its own colour; optional fields append an
        // empty prefix, so only the label shows.
        findViewById<TextView>(R.id.tvLabel).text =
            SpanUtils()
                .append(if (isOptional) "" else "*")
                .setForegroundColor(Color.parseColor("#FF564D"))
                .append(label)
                .setForegroundColor(Color.parseColor("#61110733"))
                .create()
        // This is created and attached only after setText, so the initial fill is not reported and
        // only later edits reach onInputChange as a String.
        textWatcher = TextWatcherImpl {
            onInputChange(this.toString())
        }
        findViewById<EditText>(R.id.input).addTextChangedListener(textWatcher)
    }
}
