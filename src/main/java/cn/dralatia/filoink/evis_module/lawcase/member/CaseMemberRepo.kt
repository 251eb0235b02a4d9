/*
 * Fetches case member data through the inherited caseApi and wraps each record in a list-item VO.
 * Both methods emit List<Any>, so the results go straight to a list adapter.
 */
package cn.dralatia.filoink.evis_module.lawcase.member

import cn.dralatia.android.utillib.subscribeOnIO
import cn.dralatia.filoink.baselib.http.handle
import cn.dralatia.filoink.evis_module.lawcase.BaseCaseRepo
import cn.dralatia.filoink.evis_module.lawcase.member.invite.items.CaseMemberSearchItem
import cn.dralatia.filoink.evis_module.lawcase.member.list.item.CaseMemberListItem

import io.reactivex.Observable

class CaseMemberRepo : BaseCaseRepo() {

    /**
     * Requests page 1 with size 10000 to fetch every member at once. Null records become an empty
     * list.
     */
    fun getAllJoinedMemberList(isJoined: Boolean, cId: Long): Observable<List<Any>> =
        caseApi.getCasePeopleList(1, 10000, cId, isJoined)
            .subscribeOnIO()
            .handle()
            .map { it.records ?: emptyList() }
            .map { it.map { CaseMemberListItem.VO(it) } }

    fun getInviteList(caseID: Long, pageNo: Int, pageSize: Int): Observable<List<Any>> {
        // Reuses the inherited paged query with false as its first argument.
        return getCaseMemberList(false, pageNo, pageSize, caseID)
            .map { it.map { CaseMemberSearchItem.VO(it) } }
    }

}
