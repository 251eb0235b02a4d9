/*
 * Lists the user's invoiceable entries, lets them select some and opens the invoice application
 * once the selected total reaches 50. Widgets are wired in initWidget and loading starts in
 * initData. observeVM maps separate slices of InvoiceListVM's MvRx state onto the list, refresh
 * layout, filter bar, search bar and a low-credit warning. User input goes back to the view model
 * as calls such as refresh, loadMoreData, handleClick, onFilterChange and toggleSearchBarVisible,
 * and the resulting state changes drive the re-rendering.
 */
package cn.dralatia.filoink.account_module.invoice.list

import android.graphics.Color
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import cn.dralatia.android.quuikit.ifShow
import cn.dralatia.android.quuikit.sweetadapter.bind
import cn.dralatia.android.quuikit.sweetadapter.update
import cn.dralatia.android.quuikit.toast.showToast
import cn.dralatia.filoink.R
import cn.dralatia.filoink.account_module.invest.InvestInputAmountActivity
import cn.dralatia.filoink.account_module.invoice.apply.InvoiceApplicationActivity
import cn.dralatia.filoink.baselib.components.Icons
import cn.dralatia.filoink.baselib.dto.account.UserAccountInfo
import cn.dralatia.filoink.bizView.SearchBarView
import cn.dralatia.filoink.bizView.dropdownFilter.FilterBarView
import cn.dralatia.filoink.common.BaseActivity
import cn.dralatia.filoink.extensions.throttleFirstClick
import cn.dralatia.filoink.refreshLayout.handleState
import cn.dralatia.filoink.refreshLayout.setDefaultRefreshHeaderAndFooter
import com.airbnb.mvrx.ActivityViewModelContext
import com.airbnb.mvrx.Async
import com.airbnb.mvrx.MvRxViewModelProvider
import com.airbnb.mvrx.Success
import com.airbnb.mvrx.lifecycleAwareLazy
import com.airbnb.mvrx.withState
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SpanUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.activity_invoice_list.*
import java.math.BigDecimal

class InvoiceListActivity : BaseActivity() {

    /**
     * Created on first use and bound to this activity's lifecycle, keyed by the view model's class
     * name; initial arguments come from the "mvrx:arg" intent extra when present.
     */
    private val vm: InvoiceListVM by lifecycleAwareLazy(this) { MvRxViewModelProvider.get(InvoiceListVM::class.java, InvoiceListState::class.java, ActivityViewModelContext(this, intent.extras?.get("mvrx:arg")), InvoiceListVM::class.java.name) }

    /**
     * Looked up in initFilterBarView and left null if a view is absent, so every use goes through
     * a null-safe call.
     */
    private var filterContainer: ViewGroup? = null
    private var filterBarContainer: ViewGroup? = null
    private var filterBar: FilterBarView? = null
    private var searchBar: SearchBarView? = null
    private var showSearchBtn: View? = null

    override fun getLayoutRes(): Int {
        return R.layout.activity_invoice_list
    }

    override fun initWidget() {
        initAppbar()
        initFilterBarView()

        // With no item animator, list updates pushed from state are applied without change
        // animations.
        recyclerView.itemAnimator = null
        // One delegate renders every row and forwards item clicks to vm.handleClick.
        recyclerView.bind()
            .add(InvoiceItemDelegate(vm::handleClick, supportFragmentManager))
            .initialize()

        refreshLayout.setDefaultRefreshHeaderAndFooter(this@InvoiceListActivity)
        refreshLayout.setOnRefreshListener { vm.refresh() }
        refreshLayout.setOnLoadMoreListener { vm.loadMoreData() }

        bottomBar.setApplyClickListener {
            // The comparison is strict, so a total of 49.99 is rejected with a toast while exactly
            // 50 passes; the id list and total are read from state at click time.
            if (withState(vm) { it.totalAmount } < BigDecimal(50)) {
                showToast("您选择的订单累计金额低于50元，请重新选择！")
            } else {
                InvoiceApplicationActivity.route(withState(vm) { it.selectIdList }, withState(vm) { it.totalAmount }).go(this)
            }
        }
    }

    private fun initAppbar() {
        app_bar.render(Icons.ARROW_LEFT, "我要开票")
        app_bar.onBack { finish() }
    }

    private fun initFilterBarView() {
        filterContainer = findViewById(R.id.filterContainer)
        filterBarContainer = filterContainer?.findViewById(R.id.filterBarContainer)
        // This id comes from a different R class than the other filter views.
        filterBar = filterContainer?.findViewById(com.dralatia.lvtong.R.id.filterBar)
        searchBar = filterContainer?.findViewById(R.id.searchBar)
        showSearchBtn = filterContainer?.findViewById(R.id.showSearchBtn)

        filterBar?.apply {
            setIsPop(true, this@InvoiceListActivity.findViewById<View>(R.id.filterBarDivider))
            initViewConfig()
            setFilterChangeListener(object : FilterBarView.OnFilterChangeListener {
                override fun onChange(filters: List<FilterBarView.VO>) {
                    vm.onFilterChange(filters)
                }
            })
        }

        // Both the show button and the search bar's clear button flip the same state flag; the
        // showSearchBar subscription does the actual showing and hiding.
        showSearchBtn?.throttleFirstClick {
            vm.toggleSearchBarVisible()
        }

        searchBar?.getClearBtn()?.throttleFirstClick {
            vm.toggleSearchBarVisible()
        }
    }

    override fun initData() {
        // Credit and the first page are requested together; the bus observer is bound to this
        // activity and reloads the list on every event.
        vm.getCredit()
        vm.refresh()
        LiveEventBus.get<Any>("InvoiceEvent_refresh_list").observe(this, Observer { vm.refresh() })
    }

    override fun onResume() {
        super.onResume()
        // Credit is fetched again on each resume, so the warning follows account changes made
        // while another screen was in front.
        vm.getCredit()
    }

    override fun observeVM() {
        // Runs only when dataList changes; total, count and credit flag are read from the state
        // current at that moment, so the bottom bar re-renders with the list.
        vm.selectSubscribe(this@InvoiceListActivity, InvoiceListState::dataList) { list ->
            recyclerView.update(list)
            val totalAmount: BigDecimal = withState(vm) { it.totalAmount }
            val selectCount: Int = withState(vm) { it.selectCount }
            val isCreditValid: Boolean = withState(vm) { it.isCreditValid }
            bottomBar.render(selectCount, totalAmount, isCreditValid, list.isEmpty())
        }

        vm.selectSubscribe(this@InvoiceListActivity, InvoiceListState::pageInfo) {
            // Page info decides how the refresh and load-more indicators finish.
            refreshLayout.handleState(it)
        }

        vm.selectSubscribe(this, InvoiceListState::accountInfo) {
            renderAccountInfo(it)
        }

        vm.selectSubscribe(this, InvoiceListState::filterBarData) {
            filterBar?.setData(it)
        }

        vm.selectSubscribe(this, InvoiceListState::showSearchBar) {
            // Showing search attaches the input listener and hides the filter bar; hiding it
            // clears the input, closes the keyboard, detaches the listener and restores the filter
            // bar.
            if (it) {
                searchBar?.ifShow { true }
                searchBar?.onInputChangeListener(vm::onSearchInputChange)

                filterBarContainer?.ifShow { false }
                filterBar?.hide()
            } else {
                searchBar?.ifShow { false }
                searchBar?.clearInput()
                KeyboardUtils.hideSoftInput(this)
                searchBar?.onInputChangeListener(null)

                filterBarContainer?.ifShow { true }
            }
        }

    }

    /**
     * The warning appears only for a loaded account whose credit is non-null and at most zero;
     * loading, failure, null or positive credit hide it. For credit 0 the text reads
     * "您的账户积分为0，请及时充值！".
     */
    private fun renderAccountInfo(account: Async<UserAccountInfo>) {
        if(account is Success) {
            val credit = account.invoke().getCredit()
            if(credit != null && credit <= 0) {
                warningTipsLayout.ifShow { true }

                val tv = warningTipsLayout.findViewById<TextView>(R.id.labelWarnContent)
                // Without LinkMovementMethod the ClickableSpan would not receive taps; a highlight
                // color of 0 keeps a tap from tinting the text.
                tv.movementMethod = LinkMovementMethod.getInstance()
                tv.highlightColor = 0
                val spannable = SpanUtils().let {
                    it.append("您的账户积分为${credit}，请及时")
                        .setForegroundColor(Color.parseColor("#A6110733"))
                        .setFontSize(14, true)
                    it.append("充值")
                        .setForegroundColor(ColorUtils.getColor(R.color.app_main))
                        .setFontSize(14, true)
                        .setClickSpan(object : ClickableSpan(){
                            override fun onClick(widget: View) {
                                InvestInputAmountActivity.route().go(this@InvoiceListActivity)
                            }
                            // Keeps the recharge link in the app's main color and without the
                            // default underline.
                            override fun updateDrawState(ds: TextPaint) {
                                ds.color = ColorUtils.getColor(R.color.app_main);
                                ds.isUnderlineText = false
                            }
                        })
                    it.append("！")
                        .setForegroundColor(Color.parseColor("#A6110733"))
                        .setFontSize(14, true)
                    it.create()
                }
                tv.text = spannable
            } else {
                warningTipsLayout.ifShow { false }
            }
        } else {
            warningTipsLayout.ifShow { false }
        }
    }

    companion object {
        /**
         * Route path for this screen.
         */
        const val PATH = "/account/invoice"
    }
}
