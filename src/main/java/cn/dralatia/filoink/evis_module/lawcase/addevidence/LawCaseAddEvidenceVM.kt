/*
 * Pages in evidence items for a case, tracks each item's checked flag and a select-all flag in
 * state, and submits the checked items to be attached to the case. refresh resets paging and calls
 * loadMore, which requests the next page through getEvidenceList; PageInfo merges each result into
 * dataList. setCaseId must run before submit, because submit does nothing while caseId is null.
 * Once the add call emits, the submitted items are removed from the list.
 */
package cn.dralatia.filoink.evis_module.lawcase.addevidence

import cn.dralatia.filoink.account_module.userCentre.item.CardCornerItem
import cn.dralatia.filoink.collections.replaceAtPos
import cn.dralatia.filoink.common.mvrx.BaseViewModel
import cn.dralatia.filoink.evis_module.lawcase.addevidence.items.CaseEvidenceListItem
import cn.dralatia.filoink.form.ICheckable
import cn.dralatia.filoink.pageinfo.PageInfo
import com.airbnb.mvrx.Success

class LawCaseAddEvidenceVM(
    state: LawCaseAddEvidenceState
) : BaseViewModel<LawCaseAddEvidenceState>(state) {
    val repo = CaseEvidenceRepo()
    fun setCaseId(cId: Long) {
        // A negative id is ignored and the previous caseId stays in place.
        if (cId < 0) return
        setState { copy(caseId = cId) }

    }

    fun refresh() {
        // Replacing PageInfo with a fresh one means loadMore next asks for the page after the
        // default index, so the list starts over.
        setState { copy(pageInfo = PageInfo()) }
        loadMore()
    }

    fun loadMore() {
        withState {
            getEvidenceList(it.pageInfo.pageIndex + 1, it.pageInfo.pageSize, it.isSelectAll)
        }
    }

    private fun getEvidenceList(pageIndex: Int, pageSize: Int, checked: Boolean) {
        val resp = repo
            .getDate(pageIndex, pageSize)
            .map {
                // with "select all" active, newly loaded items arrive already checked
                if (checked) it.map { vo -> vo.copy(true) }
                else it
            }
        resp.execute { ac ->
            val pageInfo = this.pageInfo.reduce(ac)
            val dataList = pageInfo.handleResult(ac, this.dataList)
            copy(
                pageInfo = pageInfo,
                dataList = if (pageInfo.asyncData is Success && pageInfo.pageIndex == 1) {
                    listOf(CardCornerItem.VO.transparentItem(20f)) + dataList
                } else dataList
            )
        }
    }

    fun submit() {
        withState { state ->
            state.caseId?.also { cId ->
                val idList = mutableListOf<Long>()
                val needRemoveList = mutableListOf<CaseEvidenceListItem.VO>()
                state.dataList.forEach {
                    // Skips non-evidence entries such as the spacer.
                    if (it !is CaseEvidenceListItem.VO) return@forEach
                    if (!it.isChecked) return@forEach
                    idList.add(it.data.id)
                    needRemoveList.add(it)
                }
                val resp = repo
                    .addEvidence2Case(cId, idList)
                    .doOnNext {
                        // The list to trim is built from the dataList that was read when submit
                        // began. Items are removed by equality with those collected above.
                        val newList = state.dataList.toMutableList()
                        newList.removeAll(needRemoveList)
                        setState { copy(dataList = newList) }
                    }
                resp.execute {
                    copy(submitReq = it)
                }
            }
        }
    }

    fun handleSelectAllClick() {
        withState {
            val newSelectState = !it.isSelectAll
            val newList = it.dataList.map { data ->
                if (data !is ICheckable) data
                else {
                    // Only items whose checked flag equals the old select-all value are toggled,
                    // so every checkable item ends up matching the new flag. For example, going
                    // from false to true toggles only the unchecked items.
                    if (data.isChecked == it.isSelectAll) data.toggle()
                    else data
                }
            }
            setState {
                copy(
                    dataList = newList,
                    isSelectAll = newSelectState
                )
            }
        }
    }

    fun onItemChanged(vo: CaseEvidenceListItem.VO) {
        withState { state ->
            val pos = state
                .dataList
                .indexOfFirst {
                    // Matching by data id, not by object equality, lets an updated copy replace
                    // the stored entry.
                    it is CaseEvidenceListItem.VO
                            &&
                            it.data.id == vo.data.id
                }
            // An item not present in the list is ignored.
            if (pos < 0) return@withState
            val newList = state.dataList.replaceAtPos(pos, vo)
            setState {
                copy(
                    dataList = newList
                )
            }
        }
    }
}
