/*
 * Holds the state for a case's member list. getMemberList loads the members for the stored case
 * id, so setCaseId must run first. removeMember deletes one member remotely and then drops that
 * member from the list.
 */
package cn.dralatia.filoink.evis_module.lawcase.member.list

import cn.dralatia.filoink.account_module.userCentre.item.CardCornerItem
import cn.dralatia.filoink.common.mvrx.BaseViewModel
import cn.dralatia.filoink.evis_module.lawcase.member.CaseMemberRepo
import cn.dralatia.filoink.evis_module.lawcase.member.list.item.CaseMemberListItem
import com.airbnb.mvrx.Success

class CaseMemberVM(state: CaseMemberState) : BaseViewModel<CaseMemberState>(state) {

    private val repo = CaseMemberRepo()

    fun getMemberList(isJoined: Boolean) {
        withState {
            // Without a case id no request is made and the state stays as it is.
            if (it.caseId == null) return@withState
            repo.getAllJoinedMemberList(isJoined, it.caseId!!).execute { req ->
                val pageInfo = this.pageInfo.reduce(req).let {
                    // Once the load succeeds, hasMore is forced false, so the whole list arrives
                    // in one request with no further pages.
                    if (it.asyncData is Success) it.copy(hasMore = false) else it
                }
                val dataList = if (req is Success) {
                    mutableListOf<Any>().also {
                        // On success the list is rebuilt: first a transparent 20f spacer, then the
                        // members. While loading or after a failure, the old list is kept.
                        it.add(CardCornerItem.VO.transparentItem(20f))
                        it.addAll(req())
                    }
                } else {
                    this.dataList
                }
                this.copy(dataList = dataList, pageInfo = pageInfo)
            }
        }
    }

    fun setCaseId(caseId: Long) = setState { copy(caseId = caseId) }

    fun removeMember(id: Long) {
        repo.removeMember(id).execute { req ->
            val dataList = if (req is Success) {
                // Only the first member row with a matching id is removed. If none matches, the
                // list is left unchanged.
                val idx = this.dataList.indexOfFirst { i -> i is CaseMemberListItem.VO && i.data.id == id }
                if (idx >= 0) {
                    this.dataList.toMutableList().also {
                        it.removeAt(idx)
                    }
                } else {
                    this.dataList
                }
            } else {
                this.dataList
            }
            // removeReq is updated on every step, including loading and failure, even when the
            // list does not change.
            this.copy(dataList = dataList, removeReq = req)
        }
    }

}
