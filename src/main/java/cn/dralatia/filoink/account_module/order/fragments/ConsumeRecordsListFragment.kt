package cn.dralatia.filoink.account_module.order.fragments

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import cn.dralatia.android.quuikit.ifShow
import cn.dralatia.android.quuikit.sweetadapter.bind
import cn.dralatia.android.quuikit.sweetadapter.update
import cn.dralatia.filoink.R
import cn.dralatia.filoink.account_module.order.delegate.ConsumeItemDelegate
import cn.dralatia.filoink.bizView.SearchBarView
import cn.dralatia.filoink.bizView.dropdownFilter.FilterBarView
import cn.dralatia.filoink.common.BaseFragment
import cn.dralatia.filoink.extensions.throttleFirstClick
import cn.dralatia.filoink.refreshLayout.handleState
import cn.dralatia.filoink.refreshLayout.setDefaultRefreshHeaderAndFooter
import com.airbnb.mvrx.fragmentViewModel
import com.blankj.utilcode.util.KeyboardUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * Shows a pull-to-refresh, pageable list of consume records whose data, paging state and
 * filter/search mode come from ConsumeRecordsVM; the fragment only forwards user actions to the
 * view model and renders the state slices it subscribes to.
 */
class ConsumeRecordsListFragment : BaseFragment() {

    private var filterContainer: ViewGroup? = null
    private var filterBarContainer: ViewGroup? = null
    private var filterBar: FilterBarView? = null
    private var searchBar: SearchBarView? = null
    private var showSearchBtn: View? = null

    override fun getLayoutRes(): Int = R.layout.fragment_order_manager_consume_list

    private val vm: ConsumeRecordsVM by fragmentViewModel()


    override fun initWidget() {
        initFilterAndSearch()

        //list
        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            // With no item animator, the rows replaced by update() in observeVM appear without add
            // or change animations.
            itemAnimator = null
        }.bind()
            .add(ConsumeItemDelegate(childFragmentManager))
            .initialize()

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setDefaultRefreshHeaderAndFooter(context!!)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            vm.refresh()
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            vm.loadMoreData()
        }
    }

    private fun initFilterAndSearch() {
        // Each of these fields stays null if its view is not in the layout, and every later use
        // goes through ?. so a missing view is skipped.
        filterContainer = fragmentRootView?.findViewById(R.id.filterContainer)
        filterBarContainer = filterContainer?.findViewById(R.id.filterBarContainer)
        filterBar = filterContainer?.findViewById(com.dralatia.lvtong.R.id.filterBar)
        searchBar = filterContainer?.findViewById(R.id.searchBar)
        showSearchBtn = filterContainer?.findViewById(R.id.showSearchBtn)

        filterBar?.apply {
            initViewConfig()
            setupDropdownViewContainer(requireView().findViewById<FrameLayout>(R.id.dropdownContainer))
        }
        // The listener passes the whole current filter list to the view model, which then decides
        // how to reload.
        filterBar?.setFilterChangeListener(object : FilterBarView.OnFilterChangeListener {
            override fun onChange(filters: List<FilterBarView.VO>) {
                vm.onFilterChange(filters)
            }
        })

        // The clear button leaves search mode and the show-search button enters it; neither
        // changes the views directly, because the showSearchBar subscription does that.
        searchBar?.getClearBtn()?.throttleFirstClick {
            vm.changeFilterMode(false)
        }
        searchBar?.render("请输入要查询的消费流水号")
        showSearchBtn?.throttleFirstClick {
            vm.changeFilterMode(true)
        }

    }

    override fun initData() {
        // init is called before the first refresh.
        vm.init()
        vm.refresh()
    }

    override fun observeVM() {
        vm.selectSubscribe(this, ConsumeRecordsState::filterBarData) {
            filterBar?.setData(it)
        }


        // The list view is looked up once and captured, while the refresh layout is looked up
        // again on each pageInfo change.
        val listView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        vm.selectSubscribe(this, ConsumeRecordsState::dataList) {
            listView.update(it)
        }
        vm.selectSubscribe(this, ConsumeRecordsState::pageInfo) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).handleState(it)
        }

        vm.selectSubscribe(this, ConsumeRecordsState::showSearchBar) {
            // The conditions are opposites, so in one state the search bar is shown and the filter
            // bar container is not, and in the other the reverse.
            searchBar?.ifShow { it }
            filterBarContainer?.ifShow { !it }
            if (it) {
                filterBar?.hide()
                searchBar?.onInputChangeListener {
                    vm.onSearchContentChange(it)
                }
            }
            if (!it) {
                // The input listener is removed before clearInput, so the cleared text is not
                // passed to onSearchContentChange through the listener.
                searchBar?.onInputChangeListener(null)
                searchBar?.apply {
                    clearInput()
                    KeyboardUtils.hideSoftInput(this)
                }
            }
        }
    }
}
