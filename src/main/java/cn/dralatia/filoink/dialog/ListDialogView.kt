/*
 * A bottom-aligned list dialog body with a title, a list of rows and one bottom button. The
 * companion `show` builds the view, passes it to `DialogHelper.showCustomDialog` to be shown, then
 * calls `render`. Click results go back to the caller together with the dialog, so the caller can
 * close it. `render` stores its callbacks in fields that are read only when a click happens, and
 * `release` clears those fields when the dialog is dismissed.
 */
package cn.dralatia.filoink.dialog

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import cn.dralatia.android.quuikit.RoundViewOutlineProvider
import cn.dralatia.filoink.R
import cn.dralatia.filoink.account_module.userCentre.item.CardCornerItem
import cn.dralatia.filoink.extensions.createChildView
import cn.dralatia.filoink.extensions.throttleFirstClick
import cn.dralatia.filoink.recyclerview.SimpleDiffCallback
import cn.dralatia.filoink.recyclerview.quickBindAdapter
import cn.dralatia.filoink.recyclerview.setBindAdapterDiffData
import cn.dralatia.filoink.widget.list.BaseQuickClickBinder
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.binder.BaseItemBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kongzue.dialog.util.BaseDialog
import com.kongzue.dialog.v3.CustomDialog

class ListDialogView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {
    /**
     * One row of the list. `customData` is not read here. It only travels with the row to the item
     * click callback.
     */
    data class VO(
        @DrawableRes val icon: Int? = null,
        val content: CharSequence? = null,
        val customData: Any? = null
    )

    /**
     * The bottom button's listener calls this field, not the lambda given to `render`, so setting
     * it to null in `release` stops later calls.
     */
    private var mOnBottomClick: (() -> Unit)? = null
    private var mOnItemClick: ((Int, VO) -> Unit)? = null
    /**
     * Declared `inner` so that clicks can reach the outer view's `mOnItemClick`. If a
     * `customBinder` is given, view creation, binding and clicks are all passed to it.
     */
    inner class Item (val customBinder: BaseItemBinder<VO, BaseViewHolder>? = null): BaseQuickClickBinder<VO, BaseViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            return if (customBinder != null) {
                customBinder.onCreateViewHolder(parent, viewType)
            } else {
                val view = parent.createChildView(R.layout.dialog_title_list_simple_item)
                BaseViewHolder(view)
            }
        }

        /**
         * A null `content` or `icon` means no set call is made for that field.
         */
        override fun convert(holder: BaseViewHolder, data: VO) {
            if (customBinder != null) {
                customBinder.convert(holder, data)
            } else {
                data.content?.apply {
                    holder.setText(com.dralatia.lvtong.R.id.tvContent, this)
                }
                data.icon?.apply {
                    holder.setImageResource(R.id.imLeft, this)
                }
            }
        }

        /**
         * With a `customBinder`, only that binder's `onChildClick` runs, and `mOnItemClick` is
         * never called.
         */
        override fun onQuickClick(holder: BaseViewHolder, view: View, data: VO, position: Int) {
            if (customBinder != null) {
                customBinder.onChildClick(holder, view, data, position)
            } else {
                mOnItemClick?.invoke(position, data)
            }
        }
    }

    init {
        LinearLayout.inflate(context, R.layout.view_title_list_dialog_view, this)
        // Rounds the view's outline to a 5 dp radius. `clipToOutline` then clips the children to
        // those corners.
        outlineProvider = RoundViewOutlineProvider(ConvertUtils.dp2px(5f))
        clipToOutline = true
    }
    fun render(
        title: CharSequence,
        @ColorInt titleColor: Int = ColorUtils.getColor(R.color.main_txt_color),
        voList: List<VO>,
        btnText: CharSequence,
        @ColorInt btnColor: Int = ColorUtils.getColor(R.color.text_color_primary),
        onBottomClick: (() -> Unit)? = null,
        customBinder: BaseItemBinder<VO, BaseViewHolder>? = null,
        onItemClick:  ((Int, VO) -> Unit)? = null
    ) {
        // The callbacks are saved before the list and button are wired, and they are looked up
        // again on each click.
        mOnBottomClick = onBottomClick
        mOnItemClick = onItemClick
        findViewById<TextView>(R.id.tvTitle).text = title
        findViewById<TextView>(R.id.tvTitle).setTextColor(titleColor)
        // Registers the row binder together with a binder for `CardCornerItem.VO`. The list itself
        // is then supplied through diff data.
        findViewById<RecyclerView>(R.id.recycler).quickBindAdapter().addItemBinder(VO::class.java, Item(customBinder), SimpleDiffCallback()).addItemBinder(
            CardCornerItem.VO::class.java, CardCornerItem(), SimpleDiffCallback()
        )
        findViewById<RecyclerView>(R.id.recycler).setBindAdapterDiffData(voList)
        findViewById<TextView>(R.id.tvBottomBtn).text = btnText
        findViewById<TextView>(R.id.tvBottomBtn).setTextColor(btnColor)
        findViewById<TextView>(R.id.tvBottomBtn).throttleFirstClick {
            mOnBottomClick?.invoke()
        }
    }

    fun release() {
        mOnBottomClick = null
        mOnItemClick = null
    }

    companion object {
        fun show(ctx: Context,
                 title: CharSequence,
                 voList: List<VO>,
                 onItemClick: ((Int, VO, CustomDialog?) -> Unit)?,
                 onBottomClick: ((CustomDialog?) -> Unit)?,
                 bottomText: CharSequence = "取消"
        ) {
            // For any context that is not an `AppCompatActivity`, nothing is shown and no callback
            // will ever fire.
            if (ctx !is AppCompatActivity) {
                return
            }
            val dialogView = ListDialogView(ctx)
            val customDialog = DialogHelper.showCustomDialog(
                ctx,
                dialogView,
                align = BaseDialog.ALIGN.BOTTOM,
                marginBottom = DialogHelper.commonBottomMargin
            )
            // `customDialog` may be null. In that case no dismiss listener is set and `release` is
            // not called.
            customDialog?.setOnDismissListener {
                dialogView.release()
            }

            // Called after the dialog is created so the lambdas can capture `customDialog`. They
            // pass that possibly null reference on to the caller's callbacks.
            dialogView.render(
               title = title,
                voList = voList,
                btnText = bottomText,
                onBottomClick = {onBottomClick?.invoke(customDialog)},
                onItemClick = {i, vo -> onItemClick?.invoke(i, vo, customDialog)}
            )
        }
    }
}
