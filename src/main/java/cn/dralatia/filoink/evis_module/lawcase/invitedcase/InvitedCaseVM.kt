/*
 * Loads pages of invitations into InvitedCaseState and answers invitations. refresh resets paging
 * and calls loadMore, which fetches the page after the current index. Each result is reduced into
 * pageInfo and merged into dataList, and a transparent spacer is put first when the first page
 * succeeds. Answering an invitation records the request in handleInviteReq and, once the server
 * emits, rewrites the status of the matching row.
 */
package cn.dralatia.filoink.evis_module.lawcase.invitedcase

import cn.dralatia.android.utillib.subscribeOnIO
import cn.dralatia.filoink.account_module.userCentre.item.CardCornerItem
import cn.dralatia.filoink.collections.replaceAtPos
import cn.dralatia.filoink.common.mvrx.BaseViewModel
import cn.dralatia.filoink.evis_module.lawcase.mylist.MyCaseListRepo
import cn.dralatia.filoink.pageinfo.PageInfo
import com.airbnb.mvrx.Success

class InvitedCaseVM(state: InvitedCaseState): BaseViewModel<InvitedCaseState>(state) {

    private val repo = MyCaseListRepo()
    fun refresh() {
        setState {
            copy(pageInfo = PageInfo())
        }
        loadMore()
    }

    fun loadMore() {
        withState {
            // Reads paging from the current state, so calling refresh first restarts from the page
            // after a fresh PageInfo's index.
            val nextPage = it.pageInfo.pageIndex + 1
            getCaseList(nextPage, it.pageInfo.pageSize)
        }
    }

    private fun getCaseList(pageIndex: Int, pageSize: Int) {
        val asyncCall = repo.getCaseInviteList(pageIndex, pageSize)
            .subscribeOnIO()

        asyncCall.execute { req ->
            val oldState = this
            val pageInfo = oldState.pageInfo.reduce(req)
            val newList = pageInfo.handleResult(req, oldState.dataList)

            // 首页加载成功时在列表顶部插入透明间隔项
            val list = if (pageInfo.asyncData is Success && pageInfo.pageIndex == 1) {
                // Added only when page 1 succeeds, so the spacer sits once at the top and later
                // pages do not add another.
                listOf(CardCornerItem.VO.transparentItem(20f)) + newList
            } else {
                newList
            }

            oldState.copy(pageInfo = pageInfo, dataList = list)
        }
    }

    /**
     * 处理案件邀请
     * @param inviteId 邀请单 id
     * @param status Int{-1表示拒绝，2表示接受}
     */
    fun handleCaseInvite(
        inviteId: Long,
        caseId: Long,
        status: Int) {
        // doOnNext runs as the server call emits, before execute records the result, so a failed
        // call leaves the row unchanged.
        val asyncCall = repo.handleCaseInvite(inviteId, caseId, status).doOnNext {
            handleInviteResult(inviteId, caseId, status)
        }
        asyncCall.execute {
            copy(handleInviteReq = it)
        }
    }

    // 更新案件邀请的结果
    private fun handleInviteResult(inviteId: Long, caseId: Long, newStatus: Int) {
        withState {
            val oldState = it
            val index = oldState.dataList.indexOfFirst { item ->
                when (item) {
                    is InvitedCaseItem.VO -> item.data.caseId == caseId && item.data.id == inviteId
                    else -> false
                }
            }
            // If no row matches, for example after a refresh removed it, the list stays as it is.
            if (index < 0) {
                return@withState
            }

            val oldItem = oldState.dataList[index] as InvitedCaseItem.VO
            // Only the status changes; the new VO makes convert turn off swiping and recolour the
            // tag.
            val newItem = oldItem.copy(oldItem.data.copy(status = newStatus))
            val newList = oldState.dataList.replaceAtPos(index, newItem)

            setState { this.copy(dataList = newList) }
        }
    }
}
