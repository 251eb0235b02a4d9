/*
 * A `FrameLayout` that inflates the fee-tips layout into itself. `showDialog` shows it as a
 * non-cancelable custom dialog through `DialogHelper`. The bind callback makes the close image
 * dismiss the dialog.
 */
package cn.dralatia.filoink.evis_module.homepage.dialog

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import cn.dralatia.filoink.R
import cn.dralatia.filoink.dialog.DialogHelper
import com.kongzue.dialog.v3.CustomDialog

class FeeTipsDialogView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        fun showDialog(ctx: Context?) {
            // With a null context, nothing is shown.
            ctx?.let {
                DialogHelper.showCustomDialog(ctx = ctx,
                    dialogView = FeeTipsDialogView(ctx),
                    onBindView = CustomDialog.OnBindView { dialog, v ->
                        v.findViewById<ImageView>(R.id.imClose).setOnClickListener {
                            dialog.doDismiss()
                        }
                    },
                    cancelable = false)?.show()
            }
        }
    }

    init {
        // Passing `this` as the root attaches the layout's children to this view, so `imClose` can
        // be found on it in `onBindView`.
        inflate(context, R.layout.view_dialog_home_page_fee_tips, this)
    }
}
