/*
 * Shows one account log entry, a State wrapping a UserAccountLogDTO, as a row in a SweetAdapter
 * list. isForViewType claims rows whose item is a State, and onCreateView inflates the row layout.
 * onBindHolder then fills the date, log number and type name. It chooses between an error-style
 * row and an invoice-status tag based on the entry's content code, and wires the click handlers.
 * Clicks open dialogs through the FragmentManager given to the constructor: either a bottom sheet
 * that routes to an evidence detail page, or a notice showing the remark with a copy action. State
 * derives the signed amount text and its color from the DTO.
 */
package cn.dralatia.filoink.account_module.order.delegate

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.quuikit.dialog.createBottomSheetDialog
import cn.dralatia.android.quuikit.dialog.createCommonDialog
import cn.dralatia.android.quuikit.sweetadapter.BaseDelegate
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.SweetAdapter
import cn.dralatia.android.quuikit.toast.showToast
import cn.dralatia.android.utillib.format
import cn.dralatia.filoink.R
import cn.dralatia.filoink.account_module.order.view.TagView
import cn.dralatia.filoink.baselib.dto.constants.ConsumeType
import cn.dralatia.filoink.baselib.dto.constants.ConsumeTypeHelper
import cn.dralatia.filoink.baselib.dto.constants.InvoiceStatus
import cn.dralatia.filoink.baselib.dto.order.UserAccountLogDTO
import cn.dralatia.filoink.extensions.throttleFirstClick
import com.blankj.utilcode.util.ClipboardUtils

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ConvertUtils

class ConsumeItemDelegate(val fm: FragmentManager) : BaseDelegate() {
    /**
     * Only State items are claimed here; any other ItemVO at this position is left to another
     * delegate.
     */
    override fun isForViewType(items: List<ItemVO>, position: Int): Boolean {
        return items[position] is State
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View {
        return inflater.inflate(R.layout.delegate_order_manager_comsume, parent, false)
    }

    override fun onBindHolder(
        items: List<ItemVO>,
        holder: SweetAdapter.VH,
        position: Int,
        payloads: List<Any>
    ) {
        // The cast holds because the adapter binds this delegate only where isForViewType matched.
        val state = items[position] as State
        holder.setText(
            R.id.labelDate,
            with(state.data.createTime) {
                // A null createTime renders as empty text instead of a formatted date.
                this?.format("yyyy-MM-dd HH:mm:ss") ?: ""
            })
        holder.setText(R.id.labelNo, "流水号：${state.data.logNo}")
        // A content code that mapper does not recognise yields null, so the name label is left
        // blank.
        holder.setText(R.id.labelName, ConsumeTypeHelper.mapper(state.data.content)?.desc ?: "")
        when (state.data.content) {
            // Both error types hide the status tag and the operations button. The icon is indented
            // by 8dp only for the rollback type, while Web_Err gets marginStart 0.
            ConsumeType.Web_Err.type, ConsumeType.Web_Roll_Back.type -> {
                holder.ifShow(R.id.errorIcon, true)
                holder.ifShow(R.id.statusTag, false)
                holder.ifShow(R.id.moreOperBtn, false)
                val indent = ConvertUtils.dp2px(8f)
                (holder.getView<View>(R.id.errorIcon).layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart =
                    if (state.data.content == ConsumeType.Web_Err.type) 0 else indent
            }
            else -> {
                holder.ifShow(R.id.errorIcon, false)
                holder.ifShow(R.id.statusTag, true)
                holder.ifShow(R.id.moreOperBtn, true)
                // The Elvis branch hides the button again when refId is null, since the menu
                // behind it needs refId to open the detail page.
                state.data.refId ?: holder.ifShow(R.id.moreOperBtn, false)
                val tag = holder.getView(R.id.statusTag) as TagView
                // A status other than these three leaves the tag as it was.
                when (state.data.invoiceStatus) {
                    InvoiceStatus.UN_INVOICE.status -> tag.render(
                        Color.parseColor("#44B300"),
                        Color.parseColor("#1444B300"), "未开票"
                    )

                    InvoiceStatus.INVOICE_ING.status -> tag.render(
                        Color.parseColor("#006BFF"),
                        Color.parseColor("#14006BFF"), "开票中"
                    )

                    InvoiceStatus.INVOICE_DONE.status -> tag.render(
                        Color.parseColor("#40110733"),
                        Color.parseColor("#14110733"), "已开票"
                    )
                }
            }
        }

        // Listeners are set again on every bind, so a recycled row copies the number of the entry
        // it now shows.
        holder.getView<View>(R.id.labelNo).setOnClickListener {
            ClipboardUtils.copyText(state.data.logNo)
            holder.itemView.context.showToast("复制成功")
        }

        with(holder.getView(R.id.labelCredit) as TextView) {
            text = state.creditLabelStr
            setTextColor(state.creditColor)

        }

        // The handler does nothing when refId is null. When refId is present, content is asserted
        // non-null so it can be mapped to an evidence page type.
        holder.getView<View>(R.id.moreOperBtn).throttleFirstClick {
            state.data.refId?.also {
                val pagerType = ConsumeTypeHelper.mapper2EvidencePagerType(state.data.content!!)
                fm.createBottomSheetDialog(listOf("查看证据详情"), onItemClick = {
                    when (it.title) {
                        "查看证据详情" -> {
                            Router.getInstance().build("evidence_detail")
                                .with("id", state.data.refId!!)
                                .with("arg_type", pagerType.type)
                                .go(holder.itemView.context)
                        }
                    }
                }).show()
            }
        }

        // The notice shows the remark, or empty text when it is null, and its positive button
        // copies the log number.
        holder.getView<View>(R.id.errorIcon).throttleFirstClick {
            fm.createCommonDialog(
                "提示",
                state.data.remark ?: "",
                "我知道了",
                positiveText = "复制流水号",
                onPositiveListener = {
                    ClipboardUtils.copyText(state.data.logNo)
                    holder.itemView.context.showToast("复制成功")
                }
            ).show()
        }

    }

    data class State(val data: UserAccountLogDTO) : ItemVO {
        val creditLabelStr: String
            get() {
                // direction sets the sign. For a changeValue of 5, DIR_IN gives "+5", DIR_OUT
                // gives "-5", and any other direction gives "5".
                return when (data.direction) {
                    UserAccountLogDTO.DIR_IN -> {
                        "+${data.changeValue}"
                    }
                    UserAccountLogDTO.DIR_OUT -> {
                        "-${data.changeValue}"
                    }
                    else -> {
                        "${data.changeValue}"
                    }
                }
            }
        val creditColor: Int
            get() {
                // Rollback entries get a fixed translucent color; every other type uses the
                // order_amount_color resource.
                return when (data.content) {
                    ConsumeType.Web_Roll_Back.type -> {
                        Color.parseColor("#61110733")
                    }
                    else -> {
                        ColorUtils.getColor(R.color.order_amount_color)
                    }
                }
            }
    }
}
