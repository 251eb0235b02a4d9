/*
 * Wraps LawCaseApi calls for creating cases, invitations, members, case status and case evidence,
 * and returns RxJava Observables. Each method builds a request DTO, sends it through caseApi, then
 * chains subscribeOnIO and handle, and nothing is sent until a caller subscribes. Methods that
 * change shared case data post an event on LiveEventBus inside doOnNext. Listeners therefore hear
 * of a change only after a value is emitted, and a failed request posts nothing. List methods turn
 * missing records into an empty list.
 */
package cn.dralatia.filoink.evis_module.lawcase

import cn.dralatia.android.quclient.QuClient
import cn.dralatia.android.utillib.subscribeOnIO
import cn.dralatia.filoink.baselib.dto.constants.CaseFirstStatus
import cn.dralatia.filoink.baselib.dto.constants.CaseMemberJoinStatus
import cn.dralatia.filoink.baselib.dto.lawcase.AddExistingForensicsDTO
import cn.dralatia.filoink.baselib.dto.lawcase.CaseIDVO
import cn.dralatia.filoink.baselib.dto.lawcase.CaseListItem
import cn.dralatia.filoink.baselib.dto.lawcase.CasePeopleDTO
import cn.dralatia.filoink.baselib.dto.lawcase.ChangeCaseStatusDTO
import cn.dralatia.filoink.baselib.dto.lawcase.HandleInviteDTO
import cn.dralatia.filoink.baselib.dto.lawcase.InvitePeopleDTO
import cn.dralatia.filoink.baselib.dto.lawcase.RemoveForensicsDTO
import cn.dralatia.filoink.baselib.dto.lawcase.RemoveMemberBody
import cn.dralatia.filoink.baselib.http.handle
import cn.dralatia.filoink.baselib.http.service.LawCaseApi
import cn.dralatia.filoink.evis_module.constants.CaseModifyStatusEvent
import cn.dralatia.filoink.evis_module.constants.CaseRefreshEvidence
import cn.dralatia.filoink.evis_module.constants.CaseRefreshMyCaseListEvent
import cn.dralatia.filoink.evis_module.constants.CaseRemoveEvidenceEvent

import com.jeremyliao.liveeventbus.LiveEventBus

import io.reactivex.Observable

open class BaseCaseRepo {
    /**
     * Obtained once per instance from the QuClient singleton and shared by every method, including
     * those of subclasses.
     */
    val caseApi = QuClient.INSTANCE.provideApi(LawCaseApi::class.java)
    fun createOrModify(caseInfo: HashMap<String, Any>): Observable<CaseIDVO> {
        // A new HashMap<String, Any?> is built from caseInfo to match the API's nullable-value map
        // type, so the caller's map itself is not the argument sent.
        return caseApi.modifyOrCreateCase(HashMap<String, Any?>(caseInfo))
            .subscribeOnIO()
            .handle()
            .doOnNext { LiveEventBus.get<Any>("REFRESH_MY_CASE_LIST").post(CaseRefreshMyCaseListEvent()) }
    }

    fun invitePeople2Case(caseId: Long, phone: String): Observable<Unit> {
        return caseApi.invitePeople2Case(InvitePeopleDTO(caseId, phone))
            .subscribeOnIO()
            .handle()
    }

    fun removeMember(id: Long): Observable<Unit> {
        return caseApi.removeMemberInCase(RemoveMemberBody(id))
            .subscribeOnIO()
            .handle()
    }

    fun handleCaseInvite(id: Long, caseId: Long, status: Int): Observable<Unit> {

        // HandleInviteDTO takes caseId before the invite id, the reverse of this method's
        // parameter order. Only the HAS_JOINED status triggers the list refresh, and any other
        // status just completes.
        return caseApi.handleCaseInvite(HandleInviteDTO(caseId, id, status))
            .subscribeOnIO()
            .handle()
            .doOnNext {
                //状态为2时，提示刷新我的案件列表
                if (status == CaseMemberJoinStatus.HAS_JOINED)
                    LiveEventBus.get<Any>("REFRESH_MY_CASE_LIST").post(CaseRefreshMyCaseListEvent())
            }
    }

    fun getTotalCaseList(): Observable<List<CaseListItem>> {
        // Asks for page 1 with pageSize 10000 and the TOTAL status, so one request returns up to
        // 10000 cases and any beyond that are not fetched. A null page or null records gives an
        // empty list.
        return caseApi.getCaseList(pageNo = 1, pageSize = 10000, status = CaseFirstStatus.TOTAL)
            .subscribeOnIO()
            .handle()
            .map { it.caseListSingleVOPage?.records ?: emptyList() }
    }

    fun modifyCaseStatus(cId: Long, status: Int): Observable<Unit> {
        return caseApi.changeCaseStatus(ChangeCaseStatusDTO(cId, status))
            .subscribeOnIO()
            .handle()
            .doOnNext {
                // Carries cId and the new status, so listeners know which case changed and to
                // what.
                LiveEventBus.get<Any>("CASE_MODIFY_STATUS")
                    .post(CaseModifyStatusEvent(cId, status))
            }
    }

    fun addEvidence2Case(caseId: Long, evidenceList: List<Long>): Observable<Unit> {
        return caseApi.addEvidence2Case(AddExistingForensicsDTO(caseId, evidenceList))
            .subscribeOnIO()
            .handle()
            .doOnNext {
                LiveEventBus.get<Any>("CASE_EVIDENCE_REFRESH")
                    .post(CaseRefreshEvidence(caseId))
            }
    }

    fun removeEvidenceFromCase(caseId: Long, evidenceId: Long): Observable<Unit> {
        // RemoveForensicsDTO takes evidenceId first and caseId second, the reverse of the event
        // posted below.
        return caseApi.removeEvidenceFromCase(
            RemoveForensicsDTO(
                evidenceId,
                caseId
            )
        )
            .subscribeOnIO()
            .handle()
            .doOnNext {
                LiveEventBus.get<Any>("REMOVE_EVIDENCE")
                    .post(CaseRemoveEvidenceEvent(caseId, evidenceId))
            }
    }

    fun getCaseMemberList(
        isJoined: Boolean,
        pageNo: Int,
        pageSize: Int,
        caseId: Long
    ): Observable<List<CasePeopleDTO>> {
        // isJoined is sent as getJoined; null records give an empty list rather than an error.
        return caseApi.getCasePeopleList(
            pageNo = pageNo,
            pageSize = pageSize,
            caseID = caseId,
            getJoined = isJoined
        )
            .subscribeOnIO()
            .handle()
            .map { it.records ?: emptyList() }
    }
}
