/*
 * Binds order rows in a SweetAdapter list: any item that is a State is claimed here, its row
 * layout is inflated, and onBindHolder fills the row from the wrapped OrderItem. The order status
 * picks both the type icon and the TagView rendering. A more button appears only for unpaid orders
 * and opens a bottom sheet whose two entries pass the order id to the constructor callbacks. State
 * also builds the styled amount and credit text and can return a closed copy of itself.
 */
package cn.dralatia.filoink.account_module.order.delegate

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import cn.dralatia.android.quuikit.dialog.createBottomSheetDialog
import cn.dralatia.android.quuikit.sweetadapter.BaseDelegate
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.SweetAdapter
import cn.dralatia.android.utillib.format
import cn.dralatia.filoink.R
import cn.dralatia.filoink.account_module.order.view.TagView
import cn.dralatia.filoink.baselib.dto.constants.OrderStatus
import cn.dralatia.filoink.baselib.dto.constants.PayMethod
import cn.dralatia.filoink.baselib.dto.order.OrderItem
import cn.dralatia.filoink.extensions.throttleFirstClick

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils

/**
 * 投资中、已投资
 */
class InvestDelegate(private val fm: FragmentManager,
                     private val cancelOrderClick: (Long) -> Unit,
                     private val toPayClick: (Long) -> Unit
) : BaseDelegate() {

    /**
     * Matching is by item type alone, so every State in the list is bound by this delegate
     * wherever it sits.
     */
    override fun isForViewType(items: List<ItemVO>, position: Int): Boolean =
            items[position] is State

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View =
            inflater.inflate(R.layout.delegate_order_manager_invest, parent, false)

    override fun onBindHolder(items: List<ItemVO>, holder: SweetAdapter.VH, position: Int, payloads: List<Any>) {
        val data = items[position] as State

        val statudIv = holder.getView<TagView>(R.id.orderStatus)

        // Status is checked before pay method, so a closed order paid with AliPAY still shows the
        // close icon; any other pay method value falls through to the wechat icon.
        val payMehtodRes = when {
            data.order.status == OrderStatus.UN_PAY.status -> R.drawable.ic_pay_status_unpay
            data.order.status == OrderStatus.CLOSE.status -> R.drawable.ic_pay_status_close
            data.order.payMethod == PayMethod.AliPAY.type -> R.drawable.ic_pay_alipay
            else -> R.drawable.ic_pay_wechat
        }
        when {
            // Any status other than UN_PAY or CLOSE, PAID included, is rendered as success.
            data.order.status == OrderStatus.UN_PAY.status -> statudIv.renderPaying()
            data.order.status == OrderStatus.CLOSE.status -> statudIv.renderClose()
            else -> statudIv.renderSucc()
        }


        holder.setImageResource(R.id.imType, payMehtodRes)
        holder.setText(R.id.labelNo, """订单号：${data.order.orderNo}""")
        holder.setText(R.id.labelDate, data.order.createTime.format("yyyy-MM-dd HH:mm:ss"))
        holder.setText(com.dralatia.lvtong.R.id.tvLabel, data.getAmountStr())
        holder.setText(R.id.labelCredit, data.getCreditStr())
        //操作按钮
        holder.ifShow(R.id.moreBtn) {
            // The button is shown only for unpaid orders, which fits the dialog's continue-pay and
            // cancel choices.
            data.order.status == OrderStatus.UN_PAY.status
        }

        // The listener is set again on each bind, so a recycled row opens the dialog for its
        // current order id.
        holder.getView<View>(R.id.moreBtn).throttleFirstClick {
            showDialog(data.order.id)
        }
    }

    data class State(val order: OrderItem) : ItemVO{
        //积分
        fun getCreditStr(): CharSequence {
            // Only PAID orders use the order amount color; every other status gets the fixed
            // color.
            val color = if (order.status == OrderStatus.PAID.status) {
                ColorUtils.getColor(R.color.order_amount_color)
            } else Color.parseColor("#61110733")
            return SpanUtils()
                    .append("+${order.integralNum}")
                    .setFontSize(16, true)
                    .setForegroundColor(color)
                    .setBold()
                    .create()
        }

        //金额
        fun getAmountStr(): CharSequence {
            // SpanUtils styles apply to the last appended text, so the number and the unit each
            // set their own color and only the number is bold.
            return SpanUtils()
                    .append(order.totalAmount.toString())
                    .setForegroundColor(Color.parseColor("#A6110733"))
                    .setBold()
                    .append(" 元")
                    .setForegroundColor(Color.parseColor("#A6110733"))
                    .create()

        }

        fun toBeClosed(): State {
            // Both the State and the OrderItem are copied, so this State keeps its old status.
            return copy(order = order.copy(status = OrderStatus.CLOSE.status))
        }
    }

    private fun showDialog(id: Long) {
        val list = listOf("继续支付","取消订单")
        // Clicks are matched on the title strings, so renaming an entry means changing the when
        // branches too. The third lambda recolors position 1, the cancel entry in the list order.
        fm.createBottomSheetDialog(list, { item ->
            when (item.title) {
                "继续支付" -> {
                    toPayClick(id)
                }
                "取消订单" -> {
                    cancelOrderClick(id)
                }
                else -> {
                }
            }
        }, { view, _, position ->
            if (position == 1) {
                (view.findViewById(com.dralatia.lvtong.R.id.tv_title) as TextView).setTextColor(Color.parseColor("#FFFF564D"))
            }
        }).show()
    }
}
