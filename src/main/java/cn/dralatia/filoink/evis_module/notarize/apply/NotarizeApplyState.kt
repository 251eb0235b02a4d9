/*
 * Immutable screen state: the id and pager type from the route, the display items, the
 * notarization request's async status, and the current pager step.
 */
package cn.dralatia.filoink.evis_module.notarize.apply

import cn.dralatia.filoink.baselib.dto.constants.EvidencePagerType
import cn.dralatia.filoink.baselib.dto.notarize.EvidenceNotarizeResultVO
import com.airbnb.mvrx.Async
import com.airbnb.mvrx.MvRxState
import com.airbnb.mvrx.Uninitialized
import com.chad.library.adapter.base.entity.MultiItemEntity

data class NotarizeApplyState(
    val id: Long? = null,
    val type: EvidencePagerType? = null,
    val data: List<MultiItemEntity> = emptyList(),

    val notarizeReq: Async<EvidenceNotarizeResultVO> = Uninitialized,

    val step: Int = 0
) : MvRxState
