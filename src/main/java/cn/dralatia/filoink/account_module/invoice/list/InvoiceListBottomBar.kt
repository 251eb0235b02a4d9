/*
 * A bottom bar view that inflates its own layout, shows a styled count-and-total line and forwards
 * presses on its apply button to a callback. The host passes counts and flags to render, and
 * registers the callback with setApplyClickListener.
 */
package cn.dralatia.filoink.account_module.invoice.list

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import cn.dralatia.android.quuikit.ifShow
import cn.dralatia.filoink.R
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.ruffian.library.widget.RTextView
import kotlinx.android.synthetic.main.view_invoice_bottom_bar.view.*
import java.math.BigDecimal

class InvoiceListBottomBar : ConstraintLayout {

    /**
     * Stays null until setApplyClickListener is called, so a press before that does nothing.
     */
    private var onApplyClick: (() -> Unit)? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        inflate(context, R.layout.view_invoice_bottom_bar, this)
        findViewById<RTextView>(R.id.applyBtn).setOnClickListener {
            // The callback is read when the press happens, so a listener set after construction is
            // still used.
            onApplyClick?.invoke()
        }
    }

    fun render(
        count: Int,
        amount: BigDecimal,
        isEnable: Boolean,
        isDataEmpty: Boolean
    ) {
        if (isEnable)  {
            // The count line is tied to count > 0, but its text is rebuilt on every call either
            // way.
            tvCountAndNum.ifShow { count > 0 }
            // Two spans: a grey 12sp label with the count, then the amount in the order amount
            // colour at 14sp.
            tvCountAndNum.text = SpanUtils()
                .append("共 $count 条，合计：")
                .setForegroundColor(Color.parseColor("#61110733"))
                .setFontSize(12, true)
                .append("￥$amount")
                .setForegroundColor(ColorUtils.getColor(R.color.order_amount_color))
                .setFontSize(14, true)
                .create()
        } else {
            tvCountAndNum.ifShow { false }
        }
        // For example, isEnable true with isDataEmpty true gives a disabled button.
        applyBtn.isEnabled = isEnable && !isDataEmpty
    }

    fun setApplyClickListener(li: () -> Unit) {
        onApplyClick = li
    }
}
