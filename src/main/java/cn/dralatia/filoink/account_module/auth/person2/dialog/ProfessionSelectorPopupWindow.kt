/*
 * Shows an anchored dropdown that lists profession choices and reports the one the user taps. The
 * companion show builds four VO rows from ProfessionType plus a transparent spacer item. It hands
 * them to setPickerData, wires a click listener, and lets XPopup attach the popup to the anchor
 * view. XPopup later calls onCreate, which builds the RecyclerView adapter and pushes the stored
 * list once. A tap on a row goes through ProfessionPickerItem to mOnItemClick, which in show
 * forwards the VO and then dismisses the popup.
 */
package cn.dralatia.filoink.account_module.auth.person2.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.filoink.R
import cn.dralatia.filoink.account_module.userCentre.item.CardCornerItem
import cn.dralatia.filoink.baselib.dto.constants.ProfessionType
import cn.dralatia.filoink.extension.addItemSpaceBinder
import cn.dralatia.filoink.extensions.createChildView
import cn.dralatia.filoink.recyclerview.quickBindAdapter
import cn.dralatia.filoink.recyclerview.setBindAdapterDiffData
import cn.dralatia.filoink.recyclerview.SimpleDiffCallback
import cn.dralatia.filoink.widget.list.BaseQuickClickBinder

import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.AttachPopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.enums.PopupPosition
import com.qmuiteam.qmui.layout.QMUIFrameLayout

class ProfessionSelectorPopupWindow(context: Context) : AttachPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.pop_profession_picker
    }

    /**
     * Row model: title is the text shown in the row, and value is handed back to the caller with
     * the tap; show stores the ProfessionType type code there.
     */
    data class VO(val title: String, val value: Any) : ItemVO

    override fun onCreate() {
        super.onCreate()
        // The space binder and the VO binder are registered on one adapter, so the list may mix VO
        // rows with spacer items, as the list built in show does.
        recycler
            .quickBindAdapter()
            .addItemSpaceBinder()
            .addItemBinder(VO::class.java, ProfessionPickerItem(), SimpleDiffCallback())
        // The stored list is read only here, so setPickerData must run before the popup is
        // created; later calls never reach the RecyclerView.
        recycler.setBindAdapterDiffData(mPickerData)
    }

    private val recycler: RecyclerView by lazy { findViewById(R.id.recycler) }

    /**
     * Styles the rounded, bordered container while the view is being built: a 1dp border and a
     * 10dp corner radius.
     */
    init {
        rlContainer.setBorderWidth(ConvertUtils.dp2px(1f))
        rlContainer.setBorderColor(Color.parseColor("#FFB4B6B7"))
        rlContainer.setBackgroundColor(Color.parseColor("#FFEEEEEE"))
        rlContainer.radius = ConvertUtils.dp2px(10F)
    }

    // Looked up on each access, since it is already needed while the constructor runs
    private val rlContainer: QMUIFrameLayout
        get() = findViewById(R.id.rlContainer)

    inner class ProfessionPickerItem : BaseQuickClickBinder<VO, BaseViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            return BaseViewHolder(parent.createChildView(R.layout.view_profession_picker_item))
        }

        override fun convert(holder: BaseViewHolder, data: VO) {
            holder.setText(com.dralatia.lvtong.R.id.tvContent, data.title)
        }

        override fun onClick(holder: BaseViewHolder, view: View, data: VO, position: Int) {
            super.onClick(holder, view, data, position)
            // If no listener is set, the tap does nothing beyond the base binder's handling.
            mOnItemClick?.invoke(data)
        }
    }

    /**
     * Replaces the stored list with a fresh copy, so later changes to the caller's list do not
     * affect the popup.
     */
    fun setPickerData(data: List<Any>) {
        mPickerData = mutableListOf()
        mPickerData.addAll(data)
    }

    private var mPickerData: MutableList<Any> = mutableListOf()
    fun setOnItemClickListener(li: ((VO) -> Unit)?) {
        mOnItemClick = li
    }

    private var mOnItemClick: ((VO) -> Unit)? = null

    /**
     * Transparent, so only the container's own bordered background is visible.
     */
    override fun getPopupBackground(): Drawable {
        return ColorDrawable(Color.TRANSPARENT)
    }

    companion object {
        fun show(ctx: Context, anchor: View, onItemClick: (VO) -> Unit) {
            val list =
                listOf(
                    VO(title = ProfessionType.LAWYER.desc, value = ProfessionType.LAWYER.type),
                    VO(title = ProfessionType.GZY.desc, value = ProfessionType.GZY.type),
                    VO(title = ProfessionType.FW.desc, value = ProfessionType.FW.type),
                    VO(title = ProfessionType.OTHER.desc, value = ProfessionType.OTHER.type),
                    CardCornerItem.VO.transparentItem(height = 10f)
                )
            ProfessionSelectorPopupWindow(ctx)
                .apply {
                    // Dismisses right after forwarding the tap, so each selection closes the
                    // popup.
                    this.setOnItemClickListener {
                        onItemClick.invoke(it)
                        this.dismiss()
                    }
                }.apply { setPickerData(list) }
                .run {
                    // No dimmed shadow and no animation; PopupPosition.Bottom places the popup
                    // under anchor.
                    XPopup.Builder(ctx)
                        .hasShadowBg(false)
                        .popupAnimation(PopupAnimation.NoAnimation)
                        .popupPosition(PopupPosition.Bottom)
                        .atView(anchor)
                        .asCustom(this)
                        .show()
                }
        }
    }
}
