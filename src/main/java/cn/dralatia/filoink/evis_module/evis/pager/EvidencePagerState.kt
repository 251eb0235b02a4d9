/*
 * Immutable pager state; currentIndex starts at 0, the first tab.
 */
package cn.dralatia.filoink.evis_module.evis.pager

import com.airbnb.mvrx.MvRxState

data class EvidencePagerState(
    val currentIndex: Int = 0,
) : MvRxState
