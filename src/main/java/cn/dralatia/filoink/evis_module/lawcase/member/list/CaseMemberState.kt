package cn.dralatia.filoink.evis_module.lawcase.member.list

import cn.dralatia.filoink.pageinfo.PageInfo

import com.airbnb.mvrx.Async
import com.airbnb.mvrx.MvRxState
import com.airbnb.mvrx.Uninitialized

/**
 * 取证人员状态
 */
data class CaseMemberState(
    val dataList: List<Any> = emptyList(),
    val pageInfo: PageInfo<Any> = PageInfo(),
    val caseId: Long? = null,
    val removeReq: Async<Unit> = Uninitialized
) : MvRxState
