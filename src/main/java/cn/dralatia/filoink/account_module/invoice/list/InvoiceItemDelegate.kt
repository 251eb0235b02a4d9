/*
 * A SweetAdapter delegate for selectable account-log rows in the invoice list. VO wraps a
 * UserAccountLogDTO with selection and clickable flags, and toggling returns a copy instead of
 * mutating it. A row click passes that copy and the bound position to clickLi, so the caller must
 * update the list. Binding fills the radio icon, price, signed points, type, date and serial
 * number. It also shows a "more" entry that opens a bottom sheet through the FragmentManager
 * passed in and routes to the evidence detail page.
 */
package cn.dralatia.filoink.account_module.invoice.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.quuikit.dialog.createBottomSheetDialog
import cn.dralatia.android.quuikit.ifShow
import cn.dralatia.android.quuikit.richtxt.QuSpan
import cn.dralatia.android.quuikit.sweetadapter.BaseDelegate
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.SweetAdapter
import cn.dralatia.android.utillib.format
import cn.dralatia.filoink.R
import cn.dralatia.filoink.baselib.dto.constants.ConsumeTypeHelper
import cn.dralatia.filoink.baselib.dto.order.UserAccountLogDTO
import cn.dralatia.filoink.extensions.throttleFirstClick
import cn.dralatia.filoink.form.ICheckable
import com.blankj.utilcode.util.ColorUtils
import java.math.RoundingMode

class InvoiceItemDelegate(
    private val clickLi: (VO, Int) -> Unit,
    private val fm: FragmentManager
) : BaseDelegate() {

    /**
     * This is immutable, and isChecked simply mirrors isSelected, so selection changes only
     * through toggle copies.
     */
    data class VO(
        val isSelected: Boolean = false,
        val clickable: Boolean = false,
        val data: UserAccountLogDTO
    ) : ICheckable, ItemVO {
        override val isChecked: Boolean
            get() = this.isSelected

        /**
         * The copy flips isSelected only and keeps clickable and data, so toggling twice yields an
         * equal VO.
         */
        override fun toggle(): ICheckable {
            return this.copy(isSelected = !isSelected)
        }
    }

    /**
     * This delegate claims exactly the positions whose item is a VO.
     */
    override fun isForViewType(items: List<ItemVO>, position: Int): Boolean {
        return items[position] is VO
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View {
        // attachToRoot is false because the adapter attaches the row itself.
        return inflater.inflate(R.layout.delegate_invoice_list_item, parent, false)
    }

    override fun onBindHolder(
        items: List<ItemVO>,
        holder: SweetAdapter.VH,
        position: Int,
        payloads: List<Any>
    ) {
        val item = items[position] as VO
        // The listener captures the item bound at this time, so the toggle is computed from that
        // bound state. Rows that are not clickable swallow taps without calling clickLi.
        holder.itemView.setOnClickListener {
            if (!item.clickable) return@setOnClickListener
            clickLi(item.toggle() as VO, position)
        }

        // A row that is not clickable always shows the disabled icon, even when isSelected is
        // true; clickable rows show on or off by selection.
        val resId = if (!item.clickable) {
            R.drawable.ic_icon_radio_form_disabled
        } else (
                if (item.isSelected) R.drawable.icon_radio_form_on
                else R.drawable.icon_radio_form_off
                )
        holder.setImageResource(R.id.imCheckBox, resId)

        // 价格
        holder.setText(
            R.id.labelPrice,
            QuSpan.Builder()
                .append("¥ ${item.data.conversionAmount?.setScale(2, RoundingMode.HALF_UP)}")
                .setColor(ColorUtils.getColor(R.color.order_amount_color))
                .setSize(16)
                .create().richTxt()
        )

        // 积分
        val builder = StringBuilder()
        // Only DIR_IN gets "+"; every other direction, including null, gets "-". For example,
        // changeValue 30 with DIR_IN renders "+30 积分".
        when (item.data.direction) {
            UserAccountLogDTO.DIR_IN -> {
                builder.append("+")
            }
            else -> {
                builder.append("-")
            }
        }
        builder.append("${item.data.changeValue} 积分")
        holder.setText(R.id.tvConsume, builder.toString())

        // 类型
        holder.setText(
            R.id.tvType,
            ConsumeTypeHelper.mapper(item.data.content)?.desc ?: ""
        )

        // 日期
        holder.setText(
            R.id.tvDate,
            item.data.createTime?.format("yyyy-MM-dd HH:mm:ss") ?: ""
        )

        // 流水号
        holder.setText(R.id.labelNo, "流水号：${item.data.logNo}")

        // 交易详情
        // refId 为空的话直接返回
        holder.getView<View>(R.id.vMore).ifShow { item.data.refId != null }
        // refId is checked again at click time before being dereferenced. content is asserted
        // non-null, so a log with a refId but no content throws here.
        holder.getView<View>(R.id.vMore).throttleFirstClick {
            if (item.data.refId == null) return@throttleFirstClick
            showDlg(item.data.refId!!, item.data.content!!, holder.itemView.context)
        }
    }

    /**
     * The sheet offers a single option, and the callback matches on its title string, so the list
     * entry and the when branch must stay identical.
     */
    private fun showDlg(id: Long, content: Int, ctx: Context) {
        fm.createBottomSheetDialog(
            listOf("查看证据详情"),
            { state ->
                when (state.title) {
                    "查看证据详情" -> {
                        // This routes to "evidence_detail" with the log's refId as id and a pager
                        // type derived from the consume content code.
                        Router.getInstance().build("evidence_detail")
                            .with("id", id)
                            .with("arg_type", ConsumeTypeHelper.mapper2EvidencePagerType(content).type)
                            .go(ctx)
                    }
                }
            }
        ).show()
    }

}
