/*
 * Backs a paged evidence list with MvRx state for one pager type, which initType sets along with
 * the filter bar data. Filter changes, refresh and load-more all call getData. getData picks the
 * repo query for that type and folds each async result into dataList and pageInfo. Delete and
 * confirmation-URL requests write their async results into state. subscribeEvents patches or
 * reloads the list when bus events for the same pager type arrive. initType must run before
 * refresh or loadMoreData, since both dereference type with !!.
 */
package cn.dralatia.filoink.evis_module.evis

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import cn.dralatia.filoink.account_module.userCentre.item.CardCornerItem
import cn.dralatia.filoink.baselib.dto.constants.EvidencePagerType
import cn.dralatia.filoink.bizView.dropdownFilter.FilterBarView
import cn.dralatia.filoink.collections.replaceIf
import cn.dralatia.filoink.common.mvrx.BaseViewModel
import cn.dralatia.filoink.evis_module.constants.EvidenceConfirmationEvent
import cn.dralatia.filoink.evis_module.constants.EvidenceNotarizeEvent
import cn.dralatia.filoink.evis_module.constants.EvidenceRenameEvent
import cn.dralatia.filoink.evis_module.evis.vo.BaseEvidenceListItem
import cn.dralatia.filoink.evis_module.evis.vo.EvidenceQZListItemVO
import cn.dralatia.filoink.pageinfo.PageInfo

import com.airbnb.mvrx.Success
import com.airbnb.mvrx.withState
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.jeremyliao.liveeventbus.LiveEventBus

class EvidenceViewModel(
        state: EvidenceListState
) : BaseViewModel<EvidenceListState>(state) {

    init {
        logStateChanges()
    }

    private val repo = EvidenceRepo()

    /**
     * Only EVIDENCE_QZ gets filter bar data, built with empty status and type selections. Every
     * other pager type gets an empty bar.
     */
    fun initType(type: EvidencePagerType) {
        setState { copy(type = type) }
        val buildFilterData = when (type) {
            EvidencePagerType.EVIDENCE_QZ -> {
                //默认显示所有状态
                //默认显示所有证据
                repo.getQZFilterBarData(listOf(), listOf())
            }
            else -> listOf()
        }
        setState { copy(filterBarData = buildFilterData) }
    }

    /**
     * Reads the two known field names from the filters, and any other field is ignored. A missing
     * field becomes an empty list, so removing a filter clears it. The filter is stored and the
     * list reloaded from page one only when repo.isFilterSame reports a change.
     */
    fun onFilterChanged(filters: List<FilterBarView.VO>) {
        withState {
            var newStatusList: List<Int>? = null
            var newTypeList: List<Int>? = null
            filters.forEach {
                when (it.data.fieldName) {
                    "statusList" -> {
                        // The cast is unchecked, so fieldValue has to hold Int values for the
                        // later comparison and query to work.
                        newStatusList = it.data.fieldValue as List<Int>?
                    }
                    "typeList" -> {
                        newTypeList = it.data.fieldValue as List<Int>?
                    }
                }
            }
            val requestStatusList = newStatusList ?: listOf()
            val requestTypeList = newTypeList ?: listOf()
            val oldStatusList = it.filter.statusList
            val oldTypeList = it.filter.typeList
            val isSame = repo.isFilterSame(oldStatusList, oldTypeList, requestStatusList, requestTypeList)
            if (!isSame) {
                setState {
                    copy(
                            filter = filter.copy(
                                    statusList = requestStatusList,
                                    typeList = requestTypeList
                            )
                    )
                }
                // MvRx runs queued setState reducers before queued withState blocks, so refresh
                // reads the filter stored just above.
                refresh()
            }
        }
    }

    /**
     * Requests the page after the current one with the same size and filter. For example, a
     * pageIndex of 2 asks for page 3.
     */
    fun loadMoreData() {
        withState { oldState ->
            val filter = oldState.filter
            val pageInfo = oldState.pageInfo
            val type = oldState.type!!
            getData(
                    pagerType = type,
                    statusList = filter.statusList,
                    typeList = filter.typeList,
                    pageIndex = pageInfo.pageIndex + 1,
                    pageSize = pageInfo.pageSize
            )
        }
    }

    fun refresh() {
        withState { oldState ->
            val emptyPageInfo = PageInfo<Any>()
            // Resetting pageInfo first means the result is reduced against a fresh page state, so
            // it replaces the list instead of being appended to it.
            setState { copy(pageInfo = emptyPageInfo) }
            val type = oldState.type!!
            getData(
                    pagerType = type,
                    statusList = oldState.filter.statusList,
                    typeList = oldState.filter.typeList,
                    pageIndex = emptyPageInfo.pageIndex + 1,
                    pageSize = emptyPageInfo.pageSize
            )
        }
    }

    private fun getData(
            pagerType: EvidencePagerType,
            statusList: List<Int>,
            typeList: List<Int>,
            pageIndex: Int,
            pageSize: Int
    ) {
        // This when is an expression without else, so every new pager type needs a branch here.
        // Status and type filters apply only to the QZ query.
        val request = when (pagerType) {
            EvidencePagerType.EVIDENCE_QZ -> repo.queryQZEvidenceList(
                    typeList,
                    statusList,
                    pageIndex,
                    pageSize
            )
            EvidencePagerType.EVIDENCE_CZ -> repo.queryCZEvidenceList(pageIndex, pageSize)
        }
        request.execute {
            // pageInfo.reduce folds the async result into the current paging state. handleResult
            // then builds the new list from that result and the current dataList.
            val newPageInfo = pageInfo.reduce(it)
            var newList = newPageInfo.handleResult(it, dataList)
            // the first page starts with a transparent header item
            if (newPageInfo.asyncData is Success && newPageInfo.pageIndex == 1) {
                // The header is added only for a successful page 1, so it sits once at the top.
                // For example, a first page of 10 items becomes 11 entries, and later pages add no
                // header.
                val headerView = CardCornerItem.VO.transparentItem(20f)
                newList = listOf(headerView) + newList
            }
            copy(
                    dataList = newList,
                    pageInfo = newPageInfo
            )
        }
    }

    /**
     * On success, this removes the first BaseEvidenceListItem with a matching id, and an unknown
     * id leaves the list as it is. While the request is loading or after it fails, only
     * deleteForensics changes.
     */
    fun deleteEvidence(id: Long, pagerType: EvidencePagerType) {
        val request = repo.deleteEvidence(id, pagerType)
        request.execute { async ->
            var items = dataList
            if (async is Success) {
                var toMutableList = items.toMutableList()

                val removeIndex = items.indexOfFirst {
                    it is BaseEvidenceListItem && it.id == id
                }
                if (removeIndex >= 0) {
                    toMutableList = toMutableList.apply { removeAt(removeIndex) }
                }
                items = toMutableList

            }
            copy(
                    dataList = items,
                    deleteForensics = async
            )
        }
    }

    /**
     * certUrl holds the async state of this request, so observers can tell loading, success and
     * failure apart.
     */
    fun getConfirmationUrl(id: Long, pagerType: EvidencePagerType) {
        val request = repo.getConfirmationUrl(id, pagerType)
        request.execute { async ->
            copy(certUrl = async)
        }
    }

    /**
     * Each observer is tied to the owner's lifecycle. Each one ignores events whose pager type
     * differs from the type currently in state.
     */
    fun subscribeEvents(owner: LifecycleOwner) {
        //订阅了重命名事件
        LiveEventBus.get<EvidenceRenameEvent>("EVIS_RE_NAME").observe(owner, Observer {
            // withState with the view model as argument reads the state synchronously and returns
            // the value directly.
            val pagerType = withState(this) { state -> state.type }
            if (it.pagerType != pagerType) {
                return@Observer
            }
            // Only EvidenceQZListItemVO entries whose info.id matches get the new name. The item
            // is copied, not mutated.
            withState { oldState ->
                val newList = oldState.dataList.replaceIf({ bean ->
                    bean is EvidenceQZListItemVO && it.id == bean.info.id
                }, { item ->
                    (item as EvidenceQZListItemVO).run {
                        this.copy(info = this.info.copy(name = it.name))
                    }
                })
                setState {
                    copy(dataList = newList)
                }
            }
        })
        LiveEventBus.get<Any>("EVIS_REFRESH_LIST").observe(owner, Observer {
            val type = withState(this) { state -> state.type }
            // The payload is compared with the pager type itself, so a poster must send an
            // EvidencePagerType value to trigger a reload.
            if (it == type) {
                refresh()
            }
        })
        LiveEventBus.get<EvidenceNotarizeEvent>("EVIS_NOTARIZE").observe(owner, Observer {
            val type = withState(this) { state -> state.type }
            if (it.pagerType != type) {
                return@Observer
            }
            withState { oldState ->
                val newDataList = oldState.dataList.replaceIf({ item ->
                    item is BaseEvidenceListItem && it.id == item.id
                }, { item ->
                    (item as BaseEvidenceListItem).run {
                        // A matching item gets the event's cert URL and is marked notarized. The
                        // result is cast back to MultiItemEntity to fit the list's element type.
                        this
                                .setCertURL(it.certUrl)
                                .setNotarizeState(true) as MultiItemEntity
                    }
                })
                setState { copy(dataList = newDataList) }
            }
        })
        LiveEventBus.get<EvidenceConfirmationEvent>("EVIS_GET_CONFIRMATION")
                .observe(owner, Observer {
                    val type = withState(this) { state -> state.type }
                    if (it.pagerType != type) {
                        return@Observer
                    }
                    withState { oldState ->
                        val newList = oldState.dataList.replaceIf({ item ->
                            item is BaseEvidenceListItem && it.id == item.id
                        }, { item ->
                            (item as BaseEvidenceListItem).run {
                                // This event only updates the cert URL, and the notarize state
                                // stays as it was.
                                this.setCertURL(it.certUrl) as MultiItemEntity
                            }
                        })
                        setState {
                            copy(dataList = newList)
                        }
                    }
                })
    }
}
