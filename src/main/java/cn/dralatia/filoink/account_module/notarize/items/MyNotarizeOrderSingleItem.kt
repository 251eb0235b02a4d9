/*
 * Binds one notarize order row in a quick-adapter list. The VO wrapper turns the order's numeric
 * status and office type into the label, colour and office name shown in the row. convert fills
 * the row's text fields and shows the detail button only for paid orders from one office type.
 * Tapping that button opens the detail activity for the order id, and each row view is built with
 * dp-based margins.
 */
package cn.dralatia.filoink.account_module.notarize.items

import android.graphics.Color
import android.view.View
import android.view.ViewGroup

import cn.dralatia.android.quuikit.ifShow
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.utillib.format
import cn.dralatia.filoink.R
import cn.dralatia.filoink.account_module.notarize.detail.NotarizeOrderDetailActivity
import cn.dralatia.filoink.baselib.dto.constants.NotarizeOrderStatus
import cn.dralatia.filoink.baselib.dto.constants.NotaryOfficeType
import cn.dralatia.filoink.baselib.dto.notarize.NotarizeOrderListVO
import cn.dralatia.filoink.extensions.createChildView
import cn.dralatia.filoink.extensions.getMarginLayoutParams
import cn.dralatia.filoink.widget.list.BaseQuickClickBinder

import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class MyNotarizeOrderSingleItem : BaseQuickClickBinder<MyNotarizeOrderSingleItem.VO, BaseViewHolder>() {
    init {
        // Registering the id here is what routes taps on the detail button to onChildQuickClick.
        addChildClickViewIds(R.id.toDetail)
    }

    override fun convert(holder: BaseViewHolder, data: VO) {
        val vo = data.data
        holder.setText(R.id.tvNotary, data.getNotaryOfficeName())
        holder.setText(R.id.tvPayStates, data.getPayStr())
        holder.setTextColor(R.id.tvPayStates, data.getPayColor())
        holder.setText(com.dralatia.lvtong.R.id.tvOrderNo, "订单号：" + vo.orderNo)
        holder.setText(R.id.tvCreateTime, "提交时间：" + vo.createTime.format("yyyy-MM-dd HH:mm:ss"))
        holder.setText(R.id.tvNum, "副本数量：" + vo.copyNum)
        holder.setText(R.id.tvPrice, "${vo.totalPrice}")
        // The detail button is visible only when both checks hold: status is PAID and the office
        // type is HZ.
        holder.getView<View>(R.id.toDetail).ifShow { vo.status == NotarizeOrderStatus.PAID.status&&vo.notaryOfficeType==NotaryOfficeType.HZ.type  }
    }

    data class VO(val data: NotarizeOrderListVO) : ItemVO {
        /**
         * Statuses other than PAID and UN_PAY produce an empty label.
         */
        fun getPayStr(): String {
            return when (data.status) {
                NotarizeOrderStatus.PAID.status -> "已支付"
                NotarizeOrderStatus.UN_PAY.status -> "未支付"
                else -> ""
            }
        }

        /**
         * Statuses other than these two get alpha 00, a fully transparent colour, so the empty
         * label from getPayStr stays invisible.
         */
        fun getPayColor(): Int {
            return when (data.status) {
                NotarizeOrderStatus.PAID.status -> Color.parseColor("#FF82C838")
                NotarizeOrderStatus.UN_PAY.status -> Color.parseColor("#FFE89300")
                else -> Color.parseColor("#00000000")
            }
        }


        /**
         * An unmatched office type yields an empty name rather than a fallback label.
         */
        fun getNotaryOfficeName(): String {
            return when (data.notaryOfficeType) {
                NotaryOfficeType.HZ.type -> "杭州互联网公证处"
                NotaryOfficeType.XH.type -> "上海徐汇公证处"
                NotaryOfficeType.SHZJ.type -> "上海市张江公证处"
                NotaryOfficeType.SZ.type -> "苏州市苏州公证处"
                else -> ""
            }
        }
    }

    override fun onChildQuickClick(holder: BaseViewHolder, view: View, data: VO, position: Int) {
        when (view.id) {
            R.id.toDetail -> {
                // When context is null the tap does nothing.
                if (context != null)
                NotarizeOrderDetailActivity.route(data.data.id).go(context)
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = parent.createChildView(R.layout.view_my_order_2_single_item)
        // dp2px converts 20dp to pixels for the screen density, so at density 2.0 space is 40px.
        val space = ConvertUtils.dp2px(20f)
        // The margins are passed as space, space, 0 and space / 2, so with 40px for space the last
        // margin is 20px.
        view.layoutParams = getMarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                space,
                space,
                0,
                space / 2)
        return BaseViewHolder(view)
    }
}
