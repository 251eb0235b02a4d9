/*
 * Loads one evidence record through the repository and turns it into the screen's list items and
 * notarize-button flag. It also flips a location row between collapsed and expanded in place.
 * Every change becomes a new state through execute or setState.
 */
package cn.dralatia.filoink.evis_module.detail

import cn.dralatia.filoink.baselib.dto.constants.EvidencePagerType
import cn.dralatia.filoink.common.mvrx.BaseViewModel
import cn.dralatia.filoink.evis_module.detail.delegate.EvidenceLocationDelegate

class EvidenceDetailVM(state: EvidenceDetailState) : BaseViewModel<EvidenceDetailState>(state) {
    private val repo: EvidenceDetailRepo = EvidenceDetailRepo()

    fun getDetail(id: Long,caseId: Long?, pagerType: EvidencePagerType) {
        repo.getDetail(id,caseId, pagerType).execute {
            // The mapped list may be null, and then the previous items stay in place instead of
            // clearing the screen.
            val items = repo.mapperDetail2List(it,caseId)

            copy(
                items = items ?: this.items,
                detail = it,
                showNotarizeBtn = repo.needShoeNotarizeBtn(it)
            )
        }
    }

    fun handleLocationItemClick(pos: Int) {
        withState { oldState ->
            val item = oldState.items[pos]

            // Only location rows toggle. A position holding any other item type leaves the state
            // unchanged.
            if (item is EvidenceLocationDelegate.VO) {
                val newList = oldState.items.toMutableList()
                newList[pos] = item.copy(isExpand = !item.isExpand)
                // Positional copy: newList fills the state's first constructor parameter.
                setState { copy(newList) }
            }
        }
    }

    fun getConfirmationUrl(id: Long, pagerType: EvidencePagerType) {
        repo.getConfirmationUrl(id,pagerType).execute {
            copy(certUrlReq = it)
        }
    }
}
