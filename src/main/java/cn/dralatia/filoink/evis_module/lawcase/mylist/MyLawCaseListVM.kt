/*
 * Holds the state for a paged list of the user's law cases, filtered by case status. The init
 * block seeds the filter bar. refresh resets paging and goes through loadMoreData to getCaseList,
 * which folds each async page result into pageInfo and dataList. onFilterChange works out
 * caseStatus and then reloads. Event-bus messages either patch one row in place (a rename or a
 * status change) or trigger a refresh, but only after subscribeEvents has been called with a
 * lifecycle owner.
 */
package cn.dralatia.filoink.evis_module.lawcase.mylist

import android.util.Log

import androidx.lifecycle.LifecycleOwner

import cn.dralatia.android.utillib.subscribeOnIO
import cn.dralatia.filoink.account_module.userCentre.item.CardCornerItem
import cn.dralatia.filoink.baselib.dto.constants.CaseFirstStatus
import cn.dralatia.filoink.bizView.dropdownFilter.FilterBarView
import cn.dralatia.filoink.bizView.dropdownFilter.delegate.DropDownGridItem
import cn.dralatia.filoink.collections.replaceAtPos
import cn.dralatia.filoink.common.mvrx.BaseViewModel
import cn.dralatia.filoink.evis_module.constants.CaseModifyStatusEvent
import cn.dralatia.filoink.evis_module.constants.CaseReNameEvent
import cn.dralatia.filoink.evis_module.lawcase.item.LawCaseItem
import cn.dralatia.filoink.pageinfo.PageInfo

import com.airbnb.mvrx.Success
import com.jeremyliao.liveeventbus.LiveEventBus

class MyLawCaseListVM(initialState: LawCaseListState) : BaseViewModel<LawCaseListState>(initialState) {
    companion object {
        /**
         * This key tags the grid filter built in init, and onFilterChange matches on it to find
         * the status selection.
         */
        const val FIELD_CASE_STATUS = "CaseStatus"
    }
    val repo =
        MyCaseListRepo()

    init {
        // Both sub-items start unselected and carry the CaseFirstStatus values FINISH and
        // UN_FINISH, which onFilterChange reads back as fieldValue.
        val filterItem = DropDownGridItem.GridFilterVO(
            "案件类型", FIELD_CASE_STATUS, listOf(
                DropDownGridItem.SubItemVO(false, "已结案", CaseFirstStatus.FINISH),
                DropDownGridItem.SubItemVO(false, "未结案", CaseFirstStatus.UN_FINISH)
            )
        )

        setState {
            copy(
                filterBarData = listOf(
                    FilterBarView.VO(
                        false, false, "案件类型",
                        filterItem,
                        false
                    )
                )
            )
        }
    }

    fun refresh() {
        // A fresh PageInfo makes the following loadMoreData ask for the page after its starting
        // index, so the list reloads from the beginning.
        setState { copy(pageInfo = PageInfo()) }

        loadMoreData()
    }

    fun loadMoreData() = withState {
        Log.d("MyCaseListVM", "pageinfo ${it.pageInfo} ${it.pageInfo.pageIndex}")

        // The page requested is always one past the index stored in state, together with the
        // current page size and status filter.
        getCaseList(it.pageInfo.pageIndex + 1, it.pageInfo.pageSize, it.caseStatus)
    }

    fun refreshCaseJoinNum() {
        repo.getUnJoinedCaseNum().subscribeOnIO().execute {
            // If it() yields null, for example while the call is still loading, the previous count
            // is kept.
            copy(unJoinedNum = it() ?: unJoinedNum)
        }
    }

    fun getCaseList(pageIndex: Int, pageSize: Int, caseState: Int) {
        repo.getList(pageIndex, pageSize, caseState).subscribeOnIO().execute {
            // The async result is first reduced into a new page info, which then merges it with
            // the rows already shown.
            val newPageInfo = pageInfo.reduce(it)
            val newDataList = newPageInfo.handleResult(it, dataList)

            copy(
                dataList = if (newPageInfo.asyncData is Success && newPageInfo.pageIndex == 1) {
                    listOf(CardCornerItem.VO.transparentItem(20f)) + newDataList
                } else {
                    newDataList
                },
                pageInfo = newPageInfo
            )
        }
    }

    fun onFilterChange(filters: List<FilterBarView.VO>) {
        // This stays TOTAL when no status entry exists or when its selection has neither one nor
        // two values, including when nothing is selected.
        var caseStatus = CaseFirstStatus.TOTAL

        filters.forEach { filterItem ->
            when (filterItem.data.fieldName) {
                FIELD_CASE_STATUS -> {
                    val v = filterItem.data.fieldValue
                    if (v is List<*>) {
                        // Selecting both statuses means no filtering (TOTAL). A single pick such
                        // as [FINISH] filters by that one value.
                        if (v.size == 2) {
                            caseStatus = CaseFirstStatus.TOTAL
                        } else if (v.size == 1) { // 只选中了一个
                            caseStatus = v[0] as Int
                        }
                    }
                }
            }
        }
        // The state is written before refresh so that the reload uses the new caseStatus.
        setState { copy(filterBarData = filters, caseStatus = caseStatus) }
        refresh()
    }

    fun changeCaseStatus(caseID: Long, status: Int) {
        // The async outcome is stored in modifyCaseStatusReq. The list rows themselves change only
        // through the CASE_MODIFY_STATUS event.
        repo.modifyCaseStatus(caseID, status).execute {
            copy(modifyCaseStatusReq = it)
        }
    }

    fun subscribeEvents(lifecycleOwner: LifecycleOwner) {
        // Payloads arrive untyped, and the handlers cast them. Observation is tied to the given
        // lifecycle owner.
        LiveEventBus
            .get<Any>("CASE_RE_NAME")
            .observe(lifecycleOwner) { handleCaseReNameEvent(it) }

        LiveEventBus
            .get<Any>("CASE_MODIFY_STATUS")
            .observe(lifecycleOwner) { handleCaseStatusChange(it) }

        LiveEventBus
            .get<Any>("REFRESH_MY_CASE_LIST")
            .observe(lifecycleOwner) { refresh() }
    }

    private fun handleCaseStatusChange(event: Any?) = withState {
        // A payload of any other type is ignored.
        val e = event as? CaseModifyStatusEvent ?: return@withState

        // Rows that are not LawCaseItem.VO, such as the top spacer, are skipped when looking for
        // the case.
        val caseIndex = it.dataList.indexOfFirst {
            it is LawCaseItem.VO && it.caseItem.id == e.caseId
        }

        // A case that is not in the loaded pages leaves the state unchanged.
        if (caseIndex < 0) return@withState

        val item = (it.dataList[caseIndex] as LawCaseItem.VO)
        // Only caseSecondStatus is replaced, and all other case fields are copied unchanged.
        val newItem = item.copy(
            caseItem = item.caseItem.copy(
                caseSecondStatus = e.status
            )
        )

        val newList = it.dataList.replaceAtPos(caseIndex, newItem)

        setState {
            copy(dataList = newList)
        }
    }

    /**
     * This mirrors handleCaseStatusChange but updates the case name of the matching row.
     */
    private fun handleCaseReNameEvent(event: Any?) = withState {
        val e = event as? CaseReNameEvent ?: return@withState
        val caseIndex = it.dataList.indexOfFirst {
            it is LawCaseItem.VO && it.caseItem.id == e.caseId
        }

        if (caseIndex < 0) return@withState

        val item = (it.dataList[caseIndex] as LawCaseItem.VO)
        val newItem = item.copy(
            caseItem = item.caseItem.copy(
                name = e.name
            )
        )

        val newList = it.dataList.replaceAtPos(caseIndex, newItem)

        setState {
            copy(dataList = newList)
        }
    }
}
