/*
 * Shows a paged list of invest records with a dropdown filter bar and pull-to-refresh and
 * load-more, backed by an MvRx view model. Filter changes, refresh, load-more and order
 * cancellation are all forwarded to InvestRecordsVM. observeVM subscribes to single state
 * properties, so each widget is redrawn only when its own slice of InvestRecordsState changes.
 */
package cn.dralatia.filoink.account_module.order.fragments

import cn.dralatia.android.quuikit.dialog.createCommonDialog
import cn.dralatia.android.quuikit.dialog.createProgressDialog
import cn.dralatia.android.quuikit.sweetadapter.bind
import cn.dralatia.android.quuikit.sweetadapter.update
import cn.dralatia.filoink.R
import cn.dralatia.filoink.account_module.invest.InvestPaymentActivity
import cn.dralatia.filoink.account_module.order.delegate.InvestDelegate
import cn.dralatia.filoink.bizView.dropdownFilter.FilterBarView
import cn.dralatia.filoink.common.BaseFragment
import cn.dralatia.filoink.common.mvrx.isComplete
import cn.dralatia.filoink.common.mvrx.isLoading
import cn.dralatia.filoink.refreshLayout.setDefaultRefreshHeaderAndFooter
import cn.dralatia.filoink.refreshLayout.handleState
import com.airbnb.mvrx.fragmentViewModel
import kotlinx.android.synthetic.main.fragment_invest_record.*

class InvestRecordsFragment : BaseFragment() {
  private val vm: InvestRecordsVM by fragmentViewModel()

  // Lazy, so one progress dialog is built on the first cancel and reused for later ones.
  private val cancelOrderLoading by lazy { createProgressDialog("等待中...") }

  override fun getLayoutRes(): Int = R.layout.fragment_invest_record

  override fun initData() {}

  override fun initWidget() {
    filterBar.initViewConfig()
    filterBar.setupDropdownViewContainer(dropdownContainer)
    filterBar.setFilterChangeListener(object : FilterBarView.OnFilterChangeListener {
      override fun onChange(filters: List<FilterBarView.VO>) {
        vm.onFilterChange(filters)
      }

    })

    // With no item animator, list updates from recyclerView.update appear without change
    // animations.
    recyclerView.itemAnimator = null
    // The delegate gets two callbacks taking a record id: one asks to cancel, and one opens
    // InvestPaymentActivity for that id.
    recyclerView.bind()
      .add(InvestDelegate(
        childFragmentManager,
        this::showCancelDialog,
        {id: Long -> InvestPaymentActivity.route(id).go(this)}
      ))
      .initialize()

    refreshLayout.setDefaultRefreshHeaderAndFooter(context!!)
    refreshLayout.setOnLoadMoreListener { vm.loadMoreData() }
    refreshLayout.setOnRefreshListener { vm.refresh() }
  }

  private fun showCancelDialog(id: Long) {
    childFragmentManager.createCommonDialog("提示", "是否确定放弃本次充值操作？") {
      vm.cancelOrder(id)
    }.show()
  }

  // Reloads the list every time the fragment becomes visible again, for example after returning
  // from the payment screen.
  override fun onSupportVisible() {
    vm.refresh()
  }

  override fun observeVM() {
    vm.selectSubscribe(this, InvestRecordsState::dataList) {
      recyclerView.update(it)
    }

    vm.selectSubscribe(this, InvestRecordsState::pageInfo) {
      refreshLayout.handleState(it)
    }

    // The progress dialog is shown while the cancel request is loading and hidden once it
    // completes.
    vm.selectSubscribe(this, InvestRecordsState::cancelOrder) {
      it.isLoading { cancelOrderLoading.show()}
      it.isComplete { cancelOrderLoading.hide() }
    }

    vm.selectSubscribe(this, InvestRecordsState::filterBarData) {
      filterBar.setData(it)
    }
  }
}
