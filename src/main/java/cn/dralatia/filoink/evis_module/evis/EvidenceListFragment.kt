/*
 * A deprecated fragment that shows a paged evidence list and drives it through a fragment-scoped
 * view model. getInstance stores the pager type as an int argument, and initWidget reads it back,
 * passes it to the view model, and routes filter changes, pull-to-refresh and load-more to view
 * model calls. observeVM turns state slices into UI: the empty or content view, refresh and error
 * handling, filter bar data, a progress dialog and chooser for the certificate URL, and delete
 * failures.
 */
package cn.dralatia.filoink.evis_module.evis

import android.os.Bundle
import android.util.Log
import cn.dralatia.android.qurouter.parse
import cn.dralatia.android.quuikit.ifShow
import cn.dralatia.android.quuikit.dialog.QuDialogFragment
import cn.dralatia.android.quuikit.dialog.createProgressDialog
import cn.dralatia.android.quuikit.errormanager.ErrorChecker
import cn.dralatia.android.utillib.chooser.choose
import cn.dralatia.filoink.R
import cn.dralatia.filoink.baselib.dto.constants.EvidencePagerType
import cn.dralatia.filoink.common.BaseFragment
import cn.dralatia.filoink.common.mvrx.isComplete
import cn.dralatia.filoink.common.mvrx.isFail
import cn.dralatia.filoink.common.mvrx.isLoading
import cn.dralatia.filoink.common.mvrx.isSuccess
import cn.dralatia.filoink.evis_module.evis.provider.EvidenceListCZProvider
import cn.dralatia.filoink.evis_module.evis.provider.EvidenceListQZProvider
import cn.dralatia.filoink.recyclerview.addProvider
import cn.dralatia.filoink.recyclerview.quickAdapter
import cn.dralatia.filoink.refreshLayout.handleState
import cn.dralatia.filoink.refreshLayout.setDefaultRefreshHeaderAndFooter
import cn.dralatia.filoink.statusView.PlaceholderView
import cn.dralatia.filoink.bizView.dropdownFilter.FilterBarView
import com.airbnb.mvrx.Loading
import com.airbnb.mvrx.UniqueOnly
import com.airbnb.mvrx.fragmentViewModel
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.fragment_evis_list.*

@Deprecated(message = "废弃")
class EvidenceListFragment : BaseFragment() {

    // The same view model instance is also passed to both item providers, so their actions feed
    // the state observed below.
    private val vm: EvidenceViewModel by fragmentViewModel()

    override fun getLayoutRes(): Int = R.layout.fragment_evis_list

    override fun initWidget() {

        vm.subscribeEvents(this)

        // The double-bang throws if the fragment was built without arguments, so it must come from
        // getInstance. The raw int is only used below to hide the filter bar, while the view model
        // gets the mapped enum from getPagerType.
        val type = arguments!!.getInt(ARG_TYPE)
        vm.initType(getPagerType())

        // 筛选功能初始化
        filterBar.setIsPop(true, fbDivider)
        filterBar.setFilterChangeListener(object : FilterBarView.OnFilterChangeListener { override fun onChange(filters: List<FilterBarView.VO>) = vm.onFilterChanged(filters) })
        recyclerView.quickAdapter()
            .addProvider(EvidenceListCZProvider(vm, this@EvidenceListFragment, childFragmentManager))
            .addProvider(EvidenceListQZProvider(vm, this@EvidenceListFragment, childFragmentManager))

        recyclerView.itemAnimator = null

        refreshLayout.setDefaultRefreshHeaderAndFooter(context!!)
        refreshLayout.setOnRefreshListener {
            vm.refresh()
        }
        refreshLayout.setOnLoadMoreListener {
            vm.loadMoreData()
        }

        statusView.addEmptyStatus(R.layout.view_evidence_list_empty)

        // Only the EVIDENCE_CZ type hides the filter bar and its divider. Every other type keeps
        // them visible.
        if (type == EvidencePagerType.EVIDENCE_CZ.type) {
            filterBar.ifShow { false }
            fbDivider.ifShow { false }
        }
    }

    override fun initData() {
        vm.refresh()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The filter bar is set as a popup, so it is closed explicitly when the fragment becomes
        // hidden.
        if (hidden) {
            filterBar.hide()
        }
    }

    override fun observeVM() {

        // The UniqueOnly key lets MvRx skip re-delivering a dataList and pageInfo pair this
        // subscriber has already handled.
        vm.selectSubscribe(
            this,
            EvidenceListState::dataList,
            EvidenceListState::pageInfo,
            deliveryMode = UniqueOnly("dataList|pageInfo")
        ) { list, pageInfo ->
            if (pageInfo.isUnloaded)
                return@selectSubscribe


            // While a page request is in flight, the status view keeps its previous state. The
            // empty-or-content choice is made only after the request settles.
            if (pageInfo.asyncData is Loading) {
                return@selectSubscribe
            }

            if (list.isEmpty()) {
                statusView.showEmpty {
                    (it as? PlaceholderView)?.renderEmpty {
                        // 跳首页
                        LiveEventBus.get<Any>("event_jump_2_home").post(Unit)
                    }
                }
            } else {
                statusView.showContent()
            }
        }

        vm.selectSubscribe(this, EvidenceListState::pageInfo) { pageInfo ->
            refreshLayout.handleState(pageInfo)
            // A network error replaces the list with an error placeholder whose retry calls
            // refresh. Any other error goes to the shared commonErrorHandler.
            pageInfo.asyncData.isFail { error ->
                if (ErrorChecker.isNetworkError(error)) {
                    statusView.showEmpty {
                        (it as? PlaceholderView)?.renderError {
                            vm.refresh()
                        }
                    }
                } else {
                    commonErrorHandler(error)
                }
            }

        }

        // 筛选数据
        vm.selectSubscribe(this, EvidenceListState::filterBarData, subscriber = filterBar::setData)

        /* 下载存证证书 */
        vm.selectSubscribe(this, EvidenceListState::certUrl, deliveryMode = UniqueOnly("certUrl")) { certUrlReq ->

            certUrlReq.isLoading {
                getCertUrlLoading.show()
            }

            // Complete covers both success and failure, so the dialog is dismissed whichever way
            // the request ends.
            certUrlReq.isComplete {
                getCertUrlLoading.dismiss()
            }

            certUrlReq.isSuccess {
                Log.d("certUrl", it.toString())
                // The fetched URL is handed to choose with the label 确认函, with an empty callback.
                choose("确认函", it) {

                }.start()
            }

            certUrlReq.isFail(commonErrorHandler)
        }

        /* 删除存证 忽略 成功没反馈*/
        vm.selectSubscribe(this, EvidenceListState::deleteForensics, deliveryMode = UniqueOnly("deleteForensics")) {
            // Only failures are surfaced. A successful delete produces no UI feedback here.
            it.isFail(commonErrorHandler)
        }
    }

    // The dialog is lazy, so one instance is created on the first certificate request and reused
    // after that.
    private val getCertUrlLoading: QuDialogFragment by lazy {
        createProgressDialog("等待中...")
    }

    private fun getPagerType(): EvidencePagerType {
        // The int is read back under the same ARG_TYPE key that getInstance writes, then mapped to
        // the enum.
        val arg = parse<Int>(ARG_TYPE)
        return EvidencePagerType.mapper(arg)
    }


    companion object {

        const val ARG_TYPE = "arg_type"

        fun getInstance(
            type: EvidencePagerType
        ): EvidenceListFragment {

            return EvidenceListFragment().apply {
                arguments = Bundle().apply {
                    // The enum's type int is stored, not the enum itself, and both initWidget and
                    // getPagerType read it back.
                    putInt(ARG_TYPE, type.type)
                }
            }
        }
    }
}
