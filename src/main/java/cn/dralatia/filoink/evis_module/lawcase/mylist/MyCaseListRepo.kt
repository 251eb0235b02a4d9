/*
 * Fetches case data from LawCaseApi and turns each response into list rows or a count. Each call
 * runs the request through subscribeOnIO and handle before mapping. A null page or null records
 * becomes an empty list, so callers never see null.
 */
package cn.dralatia.filoink.evis_module.lawcase.mylist

import cn.dralatia.android.quclient.QuClient
import cn.dralatia.android.utillib.subscribeOnIO
import cn.dralatia.filoink.baselib.dto.constants.CaseFirstStatus
import cn.dralatia.filoink.baselib.http.handle
import cn.dralatia.filoink.baselib.http.service.LawCaseApi
import cn.dralatia.filoink.evis_module.lawcase.BaseCaseRepo
import cn.dralatia.filoink.evis_module.lawcase.invitedcase.InvitedCaseItem
import cn.dralatia.filoink.evis_module.lawcase.item.LawCaseItem

import io.reactivex.Observable

class MyCaseListRepo: BaseCaseRepo(){
    /**
     * The API is obtained once per repository instance from the shared QuClient.
     */
    val api: LawCaseApi = QuClient.INSTANCE.provideApi(LawCaseApi::class.java)

    /**
     * Each record is wrapped in a LawCaseItem.VO. The return type is List<Any> to match
     * LawCaseListState.dataList.
     */
    fun getList(pageIndex: Int, pageSize: Int, caseStatus: Int): Observable<List<Any>> {
        return api.getCaseList(pageIndex, pageSize, caseStatus).subscribeOnIO().handle()
            .map { it.caseListSingleVOPage?.records.orEmpty() }
            .map { it.map { caseItem -> LawCaseItem.VO(caseItem = caseItem) } }
    }

    /**
     * Requests page 1 with size 20 under the TOTAL status and keeps only joiningCaseNum; the
     * records are discarded.
     */
    fun getUnJoinedCaseNum(): Observable<Int> {
        return api.getCaseList(1, 20, CaseFirstStatus.TOTAL).subscribeOnIO().handle()
            .map { it.joiningCaseNum }
    }

    /**
     * Uses the same pipeline as getList, but for invited cases, wrapping each record in an
     * InvitedCaseItem.VO.
     */
    fun getCaseInviteList(pageNo: Int, pageSize: Int): Observable<List<Any>> {
        return api.getInvitedCaseList(pageNo, pageSize).subscribeOnIO().handle()
            .map {it.records.orEmpty()}
            .map { it.map { caseItem -> InvitedCaseItem.VO(data = caseItem) } }
    }
}
