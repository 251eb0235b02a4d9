/*
 * Screen state holding paging info, the shown rows (spacer and invitation VOs mixed, hence Any)
 * and the latest invite-answer request.
 */
package cn.dralatia.filoink.evis_module.lawcase.invitedcase

import cn.dralatia.filoink.pageinfo.PageInfo
import com.airbnb.mvrx.Async
import com.airbnb.mvrx.MvRxState
import com.airbnb.mvrx.Uninitialized

data class InvitedCaseState(
    val pageInfo: PageInfo<Any> = PageInfo(),
    val dataList: List<Any> = emptyList(),
    val handleInviteReq: Async<Unit> = Uninitialized
): MvRxState
