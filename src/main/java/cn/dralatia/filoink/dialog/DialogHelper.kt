/*
 * Builds and optionally shows CustomDialog instances, either around a given view with explicit
 * layout params or from a layout resource aligned to the bottom. Both paths need an
 * AppCompatActivity context and return null otherwise, so callers such as CommonAlertDialog.show
 * show nothing for other contexts. With showNow false the caller gets the dialog unshown and must
 * call show itself.
 */
package cn.dralatia.filoink.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.ConvertUtils
import com.kongzue.dialog.util.BaseDialog
import com.kongzue.dialog.v3.CustomDialog

class DialogHelper {

    companion object {

        /**
         * Converted once, when the companion initialises, from 40dp to pixels at the display
         * density of that moment.
         */
        private val CommonBottomMargin = ConvertUtils.dp2px(40f)

        fun getCommonBottomMargin(): Int = CommonBottomMargin
        /**
         * JvmName keeps this getter from clashing on the JVM with getCommonBottomMargin above,
         * giving Java callers a commonBottomMargin() accessor.
         */
        val commonBottomMargin: Int @JvmName("commonBottomMargin") get() = CommonBottomMargin

        fun showCustomDialog(
            ctx: Context?,
            dialogView: View,
            showNow: Boolean = true,
            align: BaseDialog.ALIGN = BaseDialog.ALIGN.DEFAULT,
            width: Int = RelativeLayout.LayoutParams.MATCH_PARENT,
            height: Int = RelativeLayout.LayoutParams.WRAP_CONTENT,
            onBindView: CustomDialog.OnBindView? = null,
            cancelable: Boolean = true,
            marginStart: Int = ConvertUtils.dp2px(20f),
            marginEnd: Int = ConvertUtils.dp2px(20f),
            marginBottom: Int = 0,
            marginTop: Int = 0,
            isFullScreen: Boolean = false
        ): CustomDialog? {
            if (ctx is AppCompatActivity) {
                // Margins are in pixels; start and end go to the left and right margins, and the
                // defaults give 20dp side insets with full width and wrapped height.
                val params = RelativeLayout.LayoutParams(
                    width,
                    height
                ).apply {
                    this.bottomMargin = marginBottom
                    this.leftMargin = marginStart
                    this.rightMargin = marginEnd
                    this.topMargin = marginTop
                }
                val dialog = CustomDialog.build(ctx as AppCompatActivity?, dialogView, onBindView)
                    .setCancelable(cancelable)
                    .setAlign(align)
                    .setFullScreen(isFullScreen)
                    .setCustomLayoutParams(params)
                if (showNow) dialog.show()
                return dialog
            } else {
                return null
            }
        }

        fun showBottomCustomDialog(
            ctx: Context?, @LayoutRes layoutRes: Int,
            showNow: Boolean = true,
            onBindView: CustomDialog.OnBindView? = null,
            gravity: Int = Gravity.CENTER
        ): CustomDialog? {
            if (ctx is AppCompatActivity) {
                val dialog = CustomDialog
                    .build(ctx as AppCompatActivity?, layoutRes, onBindView)
                    .setCancelable(true)
                    .setAlign(BaseDialog.ALIGN.BOTTOM)
                if (showNow) dialog.show()
                return dialog
            } else {
                return null
            }
        }
    }
}
