/*
 * A dialog body with a title, a central image and one bottom button. The companion `show` gives
 * the view to `DialogHelper.showCustomDialog` as a non-cancelable dialog. It renders the view
 * inside the `OnBindView` callback, so the button callback receives the bound `CustomDialog`
 * rather than a nullable reference. `release` clears the stored callback when the dialog is
 * dismissed.
 */
package cn.dralatia.filoink.dialog

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import cn.dralatia.filoink.R
import cn.dralatia.filoink.extensions.throttleFirstClick
import com.blankj.utilcode.util.ColorUtils
import com.kongzue.dialog.v3.CustomDialog

class TitleImageDialog @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Read at click time by the button listener, so `release` clearing it stops any later
     * invocation.
     */
    private var mOnBottomClick: (() -> Unit)? = null
    init {
        LinearLayout.inflate(context, R.layout.view_dialog_title_image_btn, this)
    }
    fun render(title: String,
               @ColorInt titleColor: Int = ColorUtils.getColor(R.color.main_txt_color),
               @DrawableRes img: Int,
               btnText: String,
               @ColorInt btnColor: Int = ColorUtils.getColor(R.color.main_tab_accent_color),
               onBottomClick: (() -> Unit)? = null) {
        mOnBottomClick = onBottomClick
        findViewById<TextView>(R.id.tvTitle).text = title
        findViewById<TextView>(R.id.tvTitle).setTextColor(titleColor)
        findViewById<ImageView>(R.id.imCenter).setImageResource(img)
        findViewById<TextView>(R.id.tvBottomBtn).text = btnText
        findViewById<TextView>(R.id.tvBottomBtn).setTextColor(btnColor)
        findViewById<TextView>(R.id.tvBottomBtn).throttleFirstClick {
            mOnBottomClick?.invoke()
        }
    }
    fun release() {
        mOnBottomClick = null
    }

    companion object {
        fun show(ctx: Context, title: String, @DrawableRes centerImageRes: Int, bottomText: String, onBottomClick: ((CustomDialog) -> Unit)?) {
            // For any context that is not an `AppCompatActivity`, the call returns without showing
            // anything.
            if (ctx !is AppCompatActivity) {
                return
            }
            val dialogView = TitleImageDialog(ctx)
            // The cast in the bind callback depends on `v` being the `TitleImageDialog` passed as
            // the view here. Because `cancelable` is false, the caller has to close the dialog
            // from `onBottomClick`.
            val customDialog = DialogHelper.showCustomDialog(
                ctx,
                dialogView,
                onBindView = CustomDialog.OnBindView { dialog, v ->
                    (v as TitleImageDialog).render(img = centerImageRes, title = title, btnText = bottomText, onBottomClick = {
                        onBottomClick?.invoke(dialog)
                    })
                },
                cancelable = false
            )
            // If `showCustomDialog` returns null, no listener is set and `release` is never
            // called.
            customDialog?.setOnDismissListener {
                dialogView.release()
            }
        }
    }
}
