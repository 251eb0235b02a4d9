/*
 * The immutable MvRx state for the home page. The item list starts as HomePageRepo.getList(null),
 * so it has no credit until it is replaced. The state also holds the case list, the case request
 * status, a pending navigation action and the selected card page.
 */
package cn.dralatia.filoink.evis_module.homepage

import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.filoink.baselib.dto.account.UserAccountInfo
import cn.dralatia.filoink.baselib.dto.lawcase.CaseListItem
import cn.dralatia.filoink.evis_module.homepage.widget.HomePageCardType

import com.airbnb.mvrx.Async
import com.airbnb.mvrx.MvRxState
import com.airbnb.mvrx.Uninitialized

data class HomePageState(
    val dataList: List<ItemVO> = HomePageRepo.getList(null),
    val caseList: List<CaseListItem> = emptyList(),
    val caseRequest : Async<Any> = Uninitialized,
    val routerAction: RouterAction = RouterAction(),
    val currentCardPage: HomePageCardType = HomePageCardType.EVIDENCE
) : MvRxState {
    /**
     * A navigation request whose default timestamp is -1. Data class equality includes the
     * timestamp, so two otherwise identical requests differ when their timestamps differ.
     */
    data class RouterAction(
        val routePath: String? = null,
        val type: Int? = null,
        val accountInfo: Async<UserAccountInfo> = Uninitialized,
        val timestamp: Long = -1
    )
}
