/*
 * A rounded white card with a title, content text and one button, shown through DialogHelper as a
 * CustomDialog. show builds the view, and the dialog's bind callback fills in the texts and wires
 * the button so the caller's handler receives the CustomDialog, for example to dismiss it. If the
 * context is not an AppCompatActivity, DialogHelper returns null and nothing appears.
 */
package cn.dralatia.filoink.dialog

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import cn.dralatia.filoink.R
import cn.dralatia.filoink.extensions.throttleFirstClick
import com.blankj.utilcode.util.ConvertUtils
import com.kongzue.dialog.v3.CustomDialog
import com.qmuiteam.qmui.layout.QMUIFrameLayout
import kotlinx.android.synthetic.main.view_common_alert_dialog.view.*

class CommonAlertDialog @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : QMUIFrameLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.view_common_alert_dialog, this)
        radius = ConvertUtils.dp2px(5f)
        setBackgroundColor(Color.WHITE)

        // The listener reads the field at click time, so a handler set later by setOnBottomClickLi
        // still fires; throttleFirstClick limits rapid repeated taps.
        bottomBtn.throttleFirstClick {
            mOnBottomBtnClickLi?.invoke()
        }
    }

    // Stays null until show wires it, so taps before binding do nothing.
    private var mOnBottomBtnClickLi: (() -> Unit)? = null

    fun render(title: String, content: String, btnText: String, btnColor:















               Int) {
        tvTitle.text = title
        tvContent.text = content
        bottomBtn.text = btnText
        bottomBtn.setTextColor(btnColor)
    }

    fun setOnBottomClickLi(li: (() -> Unit)?) {
        mOnBottomBtnClickLi = li
    }

    companion object {
        fun show(
            context: Context,
            title: String,
            content: String,
            btnText: String,
            btnColor: Int = Color.parseColor("#FF994DE5"),
            onBottomClick: (CustomDialog) -> Unit
        ) {
            val view = CommonAlertDialog(context)
            DialogHelper.showCustomDialog(context, view, onBindView = CustomDialog.OnBindView { dialog, v ->
                val v = v as CommonAlertDialog
                v.render(title, content, btnText, btnColor)
                v.setOnBottomClickLi { onBottomClick.invoke(dialog) }
            })
        }
    }
}
