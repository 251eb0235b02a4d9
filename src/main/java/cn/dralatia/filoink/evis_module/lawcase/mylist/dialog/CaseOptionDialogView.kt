/*
 * Builds the content of a bottom-aligned dialog for one case: a title, a rename row and a
 * three-column grid of case status options, plus a cancel button. showDialog creates the view
 * through DialogHelper and, in onBindView, wires the callbacks, title and options. A tap on an
 * option goes from OptionAdapter's click listener through mItemClick to the caller's onItemClick,
 * and then the dialog is dismissed. OptionVO.getList builds the five status options and marks the
 * one matching the case's current status as selected. Callbacks sit in nullable fields so that
 * release can drop them.
 */
package cn.dralatia.filoink.evis_module.lawcase.mylist.dialog

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes

import cn.dralatia.filoink.R
import cn.dralatia.filoink.baselib.dto.constants.CaseSecondStatus
import cn.dralatia.filoink.baselib.dto.lawcase.CaseListItem
import cn.dralatia.filoink.dialog.DialogHelper
import cn.dralatia.filoink.evis_module.homepage.widget.NoScrollGridLayoutManager
import cn.dralatia.filoink.extensions.getMarginLayoutParams

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kongzue.dialog.util.BaseDialog
import com.kongzue.dialog.v3.CustomDialog
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.layout.QMUIFrameLayout

import kotlinx.android.synthetic.main.dialog_case_option_view.view.*

class CaseOptionDialogView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    QMUIFrameLayout(context, attrs, defStyleAttr) {
    // Set by setItemClick and called from the adapter's item click listener; while it is null, a
    // tap on an option does nothing.
    private var mItemClick: ((OptionVO) -> Unit)? = null

    // Set by setRenameClick and called when renameContainer is tapped; while it is null, the tap
    // does nothing.
    private var mRenameClick: (() -> Unit)? = null

    private var mAdapter: OptionAdapter = OptionAdapter()

    companion object {
        // onItemClick gets the dialog only when it is non-null, but dismissal is attempted either
        // way, and it always comes after the caller's callback.
        fun showDialog(context: Context, case: CaseListItem, onItemClick: (dialog: CustomDialog, it: OptionVO) -> Unit, onReNameClick: () -> Unit) {
            DialogHelper.showCustomDialog(context,
                CaseOptionDialogView(context),
                align = BaseDialog.ALIGN.BOTTOM,
                marginBottom = DialogHelper.commonBottomMargin, onBindView = {
                    dialog, customDialogView ->
                    with(customDialogView as CaseOptionDialogView) {
                        // The caller's rename handler runs first, and only then is the dialog
                        // dismissed.
                        setRenameClick {
                            onReNameClick.invoke()
                            dialog?.doDismiss()
                        }
                        setTitle(case.name)
                        setItemClick { vo ->
                            dialog?.let { onItemClick.invoke(it, vo) }
                            dialog?.doDismiss()
                        }
                        // If the case's caseSecondStatus matches none of the five constants, every
                        // option shows as unselected.
                        setData(OptionVO.getList(case.caseSecondStatus))
                        // The bottom button only closes the dialog and triggers no callback.
                        getBottomBtn().setOnClickListener { dialog?.doDismiss() }
                    }
                })
        }
    }


    init {
        // Corner radius is 5dp, converted to pixels.
        radius = ConvertUtils.dp2px(5f)
        // The layout must be inflated first, because the synthetic view references used below
        // resolve against the inflated children.
        inflate(context, R.layout.dialog_case_option_view, this)
        editContainer.findViewById<View>(R.id.imLeft)
        editContainer.renderTitle(R.drawable.app_icon_14, "编辑案件状态")

        renameContainer.renderTitle(R.drawable.app_icon_14, "重命名")

        // With three columns, the five options fill two rows, three then two.
        recycler.layoutManager = NoScrollGridLayoutManager(context, 3)
        recycler.adapter = mAdapter
        tvBottomBtn.text = "取消"

        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item = mAdapter.data[position]
            mItemClick?.invoke(item)
        }

        renameContainer.setOnClickListener {
            mRenameClick?.invoke()
        }
    }

    fun setTitle(title: String) {
        this.tvTitle.text = title
    }

    // Fills the icon and label found inside the given row view.
    private fun View.renderTitle(@DrawableRes icon: Int, title: String) {
        findViewById<ImageView>(R.id.imLeft).setImageResource(icon)
        findViewById<TextView>(com.dralatia.lvtong.R.id.tvContent).text = title
    }

    fun setData(data: List<OptionVO>) {
        // Hands the adapter a new mutable copy, so later changes to the caller's list do not reach
        // it.
        mAdapter.data = data.toMutableList()
    }

    fun setRenameClick(li: () -> Unit) {
        mRenameClick = li
    }

    fun setItemClick(li: (OptionVO) -> Unit) {
        this.mItemClick = li
    }

    fun getBottomBtn(): View {
        return this.tvBottomBtn
    }

    // Clears both callbacks, so later taps do nothing and the captured lambdas are no longer
    // referenced.
    fun release() {
        mRenameClick = null
        mItemClick = null
    }


    // Layout id 0 is passed because item views are built in code in onCreateDefViewHolder.
    class OptionAdapter : BaseQuickAdapter<OptionVO, BaseViewHolder>(0) {
        override fun convert(holder: BaseViewHolder, item: OptionVO) {
            // This cast depends on onCreateDefViewHolder always creating a QMUIAlphaTextView.
            val qmuiAlphaTextView = holder.itemView as QMUIAlphaTextView
            qmuiAlphaTextView.let {
                it.setRadius(ConvertUtils.dp2px(5f))
                // The selected status uses the accent color, and every other option is grey.
                it.setBackgroundColor(if (item.isSelect) ColorUtils.getColor(R.color.main_tab_accent_color) else Color.parseColor("#979797"))
                it.setTextColor(Color.WHITE)
                it.setTextSize(12f)
                // Keeps the item's alpha unchanged while it is pressed.
                it.setChangeAlphaWhenPress(false)
                it.gravity = Gravity.CENTER
                it.text = item.title
            }
        }

        override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            return BaseViewHolder(QMUIAlphaTextView(parent.context).apply {
                // Size and margins are given in dp and converted to pixels.
                layoutParams = getMarginLayoutParams(ConvertUtils.dp2px(64f), ConvertUtils.dp2px(27f), 0, ConvertUtils.dp2px(15f), 0, ConvertUtils.dp2px(15f))
            })
        }

    }

    /**
     * status:
     *   1: 取证中
     *   2: 举证中
     *   3: 庭前准备
     *   4: 庭后总结
     *   5: 已结案
     */
    data class OptionVO(val status: Int, val title: String, val isSelect: Boolean) {
        companion object {
            /**
             * The order is fixed from S_1 to S_5. For example, with currentStatus equal to S_3,
             * only the third entry (庭前准备) has isSelect set to true.
             */
            fun getList(currentStatus: Int): List<OptionVO> {
                return listOf(
                    OptionVO(CaseSecondStatus.S_1, "取证中", currentStatus == CaseSecondStatus.S_1),
                    OptionVO(CaseSecondStatus.S_2, "举证中", currentStatus == CaseSecondStatus.S_2),
                    OptionVO(CaseSecondStatus.S_3, "庭前准备", currentStatus == CaseSecondStatus.S_3),
                    OptionVO(CaseSecondStatus.S_4, "庭后总结", currentStatus == CaseSecondStatus.S_4),
                    OptionVO(CaseSecondStatus.S_5, "已结案", currentStatus == CaseSecondStatus.S_5)
                )
            }
        }
    }
}
