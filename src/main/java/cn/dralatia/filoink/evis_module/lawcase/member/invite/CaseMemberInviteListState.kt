/*
 * Holds the invite screen's state: an optional case id, loaded rows, paging info, and the
 * phone-invite request status, which starts Uninitialized.
 */
package cn.dralatia.filoink.evis_module.lawcase.member.invite

import cn.dralatia.filoink.pageinfo.PageInfo

import com.airbnb.mvrx.Async
import com.airbnb.mvrx.MvRxState
import com.airbnb.mvrx.Uninitialized

data class CaseMemberInviteListState(
    val caseID: Long? = null,
    val dataList: List<Any> = emptyList(),
    val pageInfo: PageInfo<Any> = PageInfo(),
    val inviteReq: Async<Unit> = Uninitialized,
) : MvRxState
