/*
 * Displays the user's notarize orders as a paged list in a RefreshLoadMoreView driven by
 * MyOrderListVM. initWidget sets up the title bar, the empty and error views, the refresh and
 * load-more listeners and the item binders. initData starts the first load, and observeVM forwards
 * the state's dataList and pageInfo to the list view.
 */
package cn.dralatia.filoink.account_module.notarize.list

import android.widget.TextView
import cn.dralatia.android.qurouter.IRouter
import cn.dralatia.android.qurouter.Router
import cn.dralatia.filoink.R
import cn.dralatia.filoink.account_module.notarize.items.MyNotarizeOrderSingleItem
import cn.dralatia.filoink.common.BaseActivity
import cn.dralatia.filoink.extension.addItemSpaceBinder
import cn.dralatia.filoink.recyclerview.RefreshLoadMoreView
import cn.dralatia.filoink.recyclerview.SimpleDiffCallback
import cn.dralatia.filoink.widget.appbar.FLAppBar2
import com.airbnb.mvrx.viewModel
import com.chad.library.adapter.base.BaseBinderAdapter

class MyNotarizeOrderListActivity : BaseActivity() {
    companion object {
        const val PATH = "/notarize/order/list"
        fun route(): IRouter = Router.getInstance().build(PATH)
    }

    private val vm: MyOrderListVM by viewModel()

    override fun getLayoutRes(): Int = R.layout.activity_common_title_list

    override fun initWidget() {

        findViewById<FLAppBar2>(R.id.app_bar).setTitle("我的订单")
        findViewById<FLAppBar2>(R.id.app_bar).onBackClick {
            finish()
        }

        // The empty and error states inflate the same layout with the same text, so a failed load
        // looks like an empty list. The inflated view is null-checked before its description is
        // set.
        findViewById<RefreshLoadMoreView>(R.id.rlView).setEmptyView(R.layout.view_case_list_empty) {
            if (it != null) {
                val view = it.findViewById<TextView>(R.id.tvDesc)
                view.text = "暂无订单"
            }
        }

        findViewById<RefreshLoadMoreView>(R.id.rlView).setErrorView(R.layout.view_case_list_empty) {
            if (it != null) {
                val view = it.findViewById<TextView>(R.id.tvDesc)
                view.text = "暂无订单"
            }
        }

        // Pull-to-refresh resets paging in the view model and loads again from the default
        // PageInfo. Load-more asks for the page after the current pageIndex.
        findViewById<RefreshLoadMoreView>(R.id.rlView).setRefreshListener {
            vm.refresh()
        }

        findViewById<RefreshLoadMoreView>(R.id.rlView).setLoadMoreListener {
            vm.loadMoreData()
        }

        (findViewById<RefreshLoadMoreView>(R.id.rlView).adapter as BaseBinderAdapter).addItemSpaceBinder()
            .addItemBinder(MyNotarizeOrderSingleItem.VO::class.java, MyNotarizeOrderSingleItem(), SimpleDiffCallback())
        // This is configured only after the item-space binder and the order binder have been
        // registered on the adapter.
        findViewById<RefreshLoadMoreView>(R.id.rlView).initConfig()
    }

    override fun initData() {
        vm.refresh()
    }

    override fun observeVM() {
        // Each selectSubscribe fires when its selected property changes: dataList replaces the
        // rows and pageInfo updates the view's paging state.
        findViewById<RefreshLoadMoreView>(R.id.rlView).let { rlView ->
            vm.selectSubscribe(this, MyOrderListState::dataList) {
                rlView.setData(it)
            }
            vm.selectSubscribe(this, MyOrderListState::pageInfo) {
                rlView.handlePageInfo(it)
            }
        }
    }
}
