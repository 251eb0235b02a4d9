/*
 * Shows a filterable, paged list of evidence items of the EVIDENCE_QZ type, backed by a
 * fragment-scoped view model. initWidget sets that type, then wires the filter bar,
 * pull-to-refresh and load-more to the view model and registers the list item binder. initData
 * requests the first page. observeVM pushes three slices of the view model state back into the
 * views: filter bar data, the item list and page info.
 */
package cn.dralatia.filoink.evis_module.evis

import android.util.Log
import cn.dralatia.filoink.R
import cn.dralatia.filoink.baselib.dto.constants.EvidencePagerType
import cn.dralatia.filoink.bizView.dropdownFilter.FilterBarView
import cn.dralatia.filoink.common.BaseFragment
import cn.dralatia.filoink.evis_module.evis.adapter.EvidenceListBinder
import cn.dralatia.filoink.evis_module.evis.vo.EvidenceQZListItemVO
import cn.dralatia.filoink.extension.addItemSpaceBinder
import cn.dralatia.filoink.recyclerview.SimpleDiffCallback
import cn.dralatia.filoink.statusView.PlaceholderView
import com.airbnb.mvrx.fragmentViewModel
import com.chad.library.adapter.base.BaseBinderAdapter
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.fragment_evis_list_2.view.*

class EvidenceListFragment2 : BaseFragment() {
    private val vm: EvidenceViewModel by fragmentViewModel()

    override fun initWidget() {
        // The same view model instance is shared by the filter listener, the refresh and load-more
        // callbacks, and the item binder, so they all act on the type set here.
        vm.initType(EvidencePagerType.EVIDENCE_QZ)
        vm.subscribeEvents(this)
        view!!.filterBar.setIsPop(true, view!!.fbDivider)
        view!!.filterBar.initViewConfig()
        view!!.filterBar.setFilterChangeListener(object :
            FilterBarView.OnFilterChangeListener {
            override fun onChange(filters: List<FilterBarView.VO>) {
                vm.onFilterChanged(filters)
            }
        })

        // The empty view gets an action only when it is a PlaceholderView; that action posts Unit
        // on the "event_jump_2_home" bus channel.
        view!!.rlView.setEmptyView(R.layout.view_evidence_list_empty) {
            if (it is PlaceholderView) {
                it.renderEmpty {
                    LiveEventBus.get<Any>("event_jump_2_home").post(Unit);
                }
            }
        }
        view!!.rlView.setRefreshListener {
            vm.refresh()
        }
        view!!.rlView.setLoadMoreListener {
            vm.loadMoreData()
        }
        (view!!.rlView.adapter as BaseBinderAdapter).addItemSpaceBinder()
            .addItemBinder(
                EvidenceQZListItemVO::class.java,
                EvidenceListBinder(
                    this@EvidenceListFragment2,
                    vm
                ), SimpleDiffCallback()
            )
        view!!.rlView.initConfig()
    }

    override fun initData() {
        vm.refresh()
    }

    override fun observeVM() {
        // Each selectSubscribe reacts only to its own state property, so the filter data, the item
        // list and the page info update independently of each other.
        vm.selectSubscribe(this, EvidenceListState::filterBarData, subscriber = view!!.filterBar::setData)
        vm.selectSubscribe(this, EvidenceListState::dataList) {
            view!!.rlView.setData(it)
        }
        vm.selectSubscribe(this, EvidenceListState::pageInfo) {
            Log.d("Evidence", "pageInfo change $it")
            view!!.rlView.handlePageInfo(it)
        }
    }

    override fun getLayoutRes() = R.layout.fragment_evis_list_2
}
