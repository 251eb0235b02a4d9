/*
 * Invites a person to a case by phone and pages through that case's invite list. Case id, paging
 * info, list data and the last invite result all live in CaseMemberInviteListState. setCaseId has
 * to be called first, because inviteByPhone and loadMore do nothing while caseID is null. refresh
 * swaps in a new PageInfo and then loads again, and each page response is folded into pageInfo and
 * dataList.
 */
package cn.dralatia.filoink.evis_module.lawcase.member.invite

import cn.dralatia.filoink.common.mvrx.BaseViewModel
import cn.dralatia.filoink.evis_module.lawcase.member.CaseMemberRepo
import cn.dralatia.filoink.pageinfo.PageInfo

class CaseMemberInviteListVM(state: CaseMemberInviteListState) : BaseViewModel<CaseMemberInviteListState>(state) {

    val repo = CaseMemberRepo()
    fun inviteByPhone(phone: String) {

        withState { state ->

            state.caseID?.let {
                // Nothing is sent while caseID is null; the request result is stored in
                // inviteReq.
                repo.invitePeople2Case(it, phone).execute {
                    copy(inviteReq = it)
                }
            }
        }
    }


    fun setCaseId(cId: Long?) {
        setState { copy(caseID = cId) }
    }

    fun refresh() {
        setState {
            copy(pageInfo = PageInfo())
        }
        loadMore()
    }


    fun loadMore() {

        withState {
            it.caseID?.let { cId ->
                getInviteList(cId, it.pageInfo.pageIndex, it.pageInfo.pageSize, false)
            }
        }
    }


    private fun getInviteList(cId: Long, pageNo: Int, pageSize: Int, isJoined: Boolean) {
        repo.getInviteList(cId, pageNo, pageSize).execute {
            // The next page info is derived from the response, and that new info then decides how
            // the response is merged into the existing dataList.
            val newInfo = pageInfo.reduce(it)
            copy(
                pageInfo = newInfo,
                dataList = newInfo.handleResult(it, dataList)
            )
        }
    }

}
