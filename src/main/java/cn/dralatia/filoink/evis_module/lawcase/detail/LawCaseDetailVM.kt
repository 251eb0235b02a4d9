/*
 * Holds the state for a case detail screen: the case id, parsed authority codes, header info,
 * detail items and a paged evidence list. State changes only through copies made in setState.
 * setCaseIdAndAuthority must run first, because the header, detail and evidence loaders read
 * caseId from state and do nothing while it is null. Repository calls run through execute, whose
 * reducer folds each async result into the state. The observers registered by subscribeEvent
 * either patch the evidence list for renames and removals or reload it from the first page.
 */
package cn.dralatia.filoink.evis_module.lawcase.detail

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import cn.dralatia.filoink.baselib.dto.lawcase.CodeValueVO
import cn.dralatia.filoink.collections.replaceAtPos
import cn.dralatia.filoink.common.mvrx.BaseViewModel
import cn.dralatia.filoink.evis_module.constants.CaseRefreshEvidence
import cn.dralatia.filoink.evis_module.constants.CaseRemoveEvidenceEvent
import cn.dralatia.filoink.evis_module.constants.EvidenceRenameEvent
import cn.dralatia.filoink.evis_module.lawcase.detail.listitem.LawCaseEvidenceListItem
import cn.dralatia.filoink.pageinfo.PageInfo
import com.airbnb.mvrx.Success
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jeremyliao.liveeventbus.LiveEventBus

class LawCaseDetailVM constructor(state: LawCaseDetailState) :
    BaseViewModel<LawCaseDetailState>(state) {

    private val repo = LawCaseRepo()

    fun setCaseIdAndAuthority(cId: Long, authorityListStr: String) {
        if (authorityListStr.isNotBlank()) {
            var list: List<CodeValueVO>? = null
            try {
                // The anonymous TypeToken subclass keeps the generic List<CodeValueVO> type, so
                // Gson builds CodeValueVO elements rather than plain maps.
                val typeToken = object : TypeToken<List<CodeValueVO>>() {}.type
                val gson = Gson()
                list = gson.fromJson(authorityListStr, typeToken)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // A blank string leaves authorityList as it was, while unparseable JSON clears it to an
            // empty list.
            setState { copy(authorityList = list ?: emptyList()) }
        }
        // This is a separate setState outside the blank check, so caseId is written even when the
        // authority string is blank.
        setState { copy(caseId = cId) }
    }

    fun getCaseHeadInfo() {
        withState {
            it.caseId?.let {
                // While loading or after a failure, ac() yields null, so the previous header stays
                // instead of being cleared.
                repo.getCaseHeadInfo(it).execute { ac ->
                    this.copy(caseHeadInfo = ac() ?: this.caseHeadInfo)
                }
            }
        }
    }

    fun getCaseDetail() {
        withState {
            it.caseId?.let {
                // Only a Success result is turned into list items by the repo; loading and failure
                // states keep the current items.
                repo.getCaseDetail(it).execute { ac ->
                    val listItems = when (ac) {
                        is Success -> repo.getCaseItemsList(ac())
                        else -> this.lawCaseItems
                    }
                    this.copy(lawCaseItems = listItems)
                }
            }
        }
    }

    fun refreshEvidenceList() {
        withState {
            // A fresh PageInfo is both stored and used for the request, so the reload asks for the
            // page after a default PageInfo's index, not after the index paging had reached.
            val initPageInfo = PageInfo<Any>()
            setState {
                copy(
                    evidencePageInfo = initPageInfo
                )
            }
            it.caseId?.run {
                getEvidenceList(this, initPageInfo.pageIndex + 1, initPageInfo.pageSize)
            }
        }
    }

    fun loadMoreEvidenceList() {
        withState {
            it.caseId?.run {
                // The page number comes from the stored evidencePageInfo, which each result
                // replaces with its reduced value, so consecutive calls advance through pages.
                getEvidenceList(
                    this,
                    it.evidencePageInfo.pageIndex + 1,
                    it.evidencePageInfo.pageSize
                )
            }
        }
    }

    private fun getEvidenceList(cid: Long, pageNo: Int, pageSize: Int) {
        repo.getCaseEvidenceList(cid, pageNo, pageSize).execute { ac ->
            val pageInfo = this.evidencePageInfo.reduce(ac)
            this.copy(
                evidenceList = pageInfo.handleResult(ac, this.evidenceList),
                evidencePageInfo = pageInfo
            )
        }
    }

    fun removeEvidenceFromCase(caseId: Long, evidenceId: Long) {
        repo.removeEvidenceFromCase(caseId, evidenceId).execute { ac ->
            this.copy(removeReq = ac)
        }
    }


    /**
     * Each observer is tied to the owner's lifecycle, and payloads of other types on a channel are
     * dropped by the is-checks.
     */
    fun subscribeEvent(owner: LifecycleOwner) {
        LiveEventBus.get<Any>("CASE_EVIDENCE_REFRESH")
            .observe(owner, Observer {
                if (it is CaseRefreshEvidence) {
                    handleEvidenceListRefresh(it)
                }
            })

        LiveEventBus.get<Any>("REMOVE_EVIDENCE")
            .observe(owner, Observer {
                if (it is CaseRemoveEvidenceEvent) {
                    handleEvidenceDelete(it)
                }
            })

        LiveEventBus.get<Any>("EVIS_RE_NAME")
            .observe(owner, Observer {
                if (it is EvidenceRenameEvent) {
                    handleEvidenceRename(it)
                }
            })
    }

    private fun handleEvidenceRename(event: EvidenceRenameEvent) {
        withState {

            // Only VO entries are matched, so other item kinds are never renamed, and an unknown
            // id leaves state unchanged.
            val i = it.evidenceList.indexOfFirst { ev ->
                ev is LawCaseEvidenceListItem.VO && ev.data.id == event.id
            }
            if (i < 0) return@withState

            val oldItem = it.evidenceList[i] as LawCaseEvidenceListItem.VO
            val newItem = oldItem.copy(
                data = oldItem.data.copy(name = event.name)
            )
            val newList = it.evidenceList.replaceAtPos(i, newItem)
            setState {
                copy(
                    evidenceList = newList
                )
            }
        }
    }

    private fun handleEvidenceDelete(event: CaseRemoveEvidenceEvent) {
        withState {
            val caseId = event.caseId
            val evidenceId = event.evidenceId
            // Events for another case, or events arriving before caseId is set, are ignored, so a
            // removal elsewhere cannot drop an item from this list.
            if (it.caseId == null || caseId != it.caseId) {
                return@withState
            }
            val i = it.evidenceList.indexOfFirst { ev ->
                ev is LawCaseEvidenceListItem.VO && ev.data.id == evidenceId
            }
            if (i < 0) return@withState
            // Copying to a mutable list leaves the previous state's list untouched.
            val newList = it.evidenceList.toMutableList()
            newList.removeAt(i)
            setState {
                copy(
                    evidenceList = newList
                )
            }
        }
    }

    private fun handleEvidenceListRefresh(event: CaseRefreshEvidence) {
        withState {
            // This uses the same case guard as deletion, and a matching event reloads the list
            // from the first page through refreshEvidenceList.
            if (it.caseId == null || it.caseId != event.caseId) {
                return@withState
            }
            refreshEvidenceList()
        }
    }
}
