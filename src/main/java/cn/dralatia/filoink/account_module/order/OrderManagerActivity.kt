/*
 * Shows a two-page pager, InvestRecordsFragment then ConsumeRecordsListFragment, under a pair of
 * indicators that act as tabs. A tap on an indicator only reports its index to OrderManagerVM. The
 * activity's subscription to currentIndex then restyles both indicators and moves the pager.
 * Selection therefore flows one way, from click to state to rendering, and the view model state is
 * the single record of the chosen page.
 */
package cn.dralatia.filoink.account_module.order

import android.graphics.Color
import androidx.core.view.children
import com.airbnb.mvrx.viewModel
import com.blankj.utilcode.util.ConvertUtils
import com.ruffian.library.widget.RTextView
import cn.dralatia.android.qurouter.IRouter
import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.quuikit.page.bind
import cn.dralatia.filoink.R
import cn.dralatia.filoink.account_module.order.fragments.ConsumeRecordsListFragment
import cn.dralatia.filoink.account_module.order.fragments.InvestRecordsFragment
import cn.dralatia.filoink.baselib.components.Icons
import cn.dralatia.filoink.baselib.components.appbar.FLAppBar
import cn.dralatia.filoink.common.BaseActivity
import cn.dralatia.filoink.common.BaseFragment
import kotlinx.android.synthetic.main.activity_order_manager.*

class OrderManagerActivity: BaseActivity() {

    companion object {
        const val PATH = "/order/manager"
        fun route(): IRouter = Router.getInstance().build(PATH)
    }

    private val vm: OrderManagerVM by viewModel()

    override fun initWidget() {
        (app_bar as FLAppBar).render(Icons.ARROW_LEFT, "订单管理")
        app_bar.onBack { finish() }

        // The child's position is used as the page index, so the order of children in indicators
        // must match the fragments list and the fixed 0 and 1 in observeVM.
        indicators.children.forEachIndexed { index, view ->
            view.setOnClickListener {
                vm.onIndicatorSel(index)
            }
        }

        // The list order defines the page indices: 0 is InvestRecordsFragment and 1 is
        // ConsumeRecordsListFragment.
        val fragments = listOf<BaseFragment>(
            InvestRecordsFragment(),
            ConsumeRecordsListFragment()
        )

        pager.bind(fragments, supportFragmentManager)
            .initialize()
    }

    override fun observeVM() {
        // Runs with the initial index 0 and again when currentIndex changes, so the first render
        // already shows the first page as selected.
        vm.selectSubscribe(this, OrderManagerState::currentIndex) { current ->
            indicatorInvest.renderIndicator(current == 0, 0, 2)
            indicatorConsume.renderIndicator(current == 1, 1, 2)
            pager.setCurrent(current)
        }
    }

    // A selected indicator is filled with the border colour and uses white text, and an unselected
    // one is the inverse. For example, index 0 of 2 rounds only its left corners, and index 1 of 2
    // rounds only its right corners.
    private fun RTextView.renderIndicator(select: Boolean, index: Int, total: Int) {
        val borderWidth = ConvertUtils.dp2px(1f)
        val borderColor = Color.parseColor("#9517E5")
        val color = if (select) Color.parseColor("#9517E5") else Color.parseColor("#FFFFFF")
        val textColor = if (select) Color.parseColor("#FFFFFF") else Color.parseColor("#9517E5")
        // Any index other than 0 gets the second label.
        val text = when (index) {
            0 -> "充值记录"
            else -> "消费记录"
        }
        val corner = ConvertUtils.dp2px(2f).toFloat()
        helper.borderColorNormal = borderColor
        helper.backgroundColorNormal = color
        helper.borderWidthNormal = borderWidth
        helper.textColorNormal = textColor
        // Only the outer edges of the first and last indicator are rounded
        helper.setCornerRadiusTopLeft(if (index == 0) corner else 0f)
        helper.setCornerRadiusBottomLeft(if (index == 0) corner else 0f)
        helper.setCornerRadiusTopRight(if (index == total - 1) corner else 0f)
        helper.setCornerRadiusBottomRight(if (index == total - 1) corner else 0f)
        this.text = text
    }

    override fun getLayoutRes() = R.layout.activity_order_manager
}
