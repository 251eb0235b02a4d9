/*
 * Holds the selected pager index; onIndicatorSel replaces it in state, and the fragment observes
 * that change to switch pages.
 */
package cn.dralatia.filoink.evis_module.evis.pager

import cn.dralatia.filoink.common.mvrx.BaseViewModel

class EvidencePagerListVM(
    state: EvidencePagerState,
) : BaseViewModel<EvidencePagerState>(state) {

    fun onIndicatorSel(index: Int) {
        setState { copy(currentIndex = index) }
    }
}
