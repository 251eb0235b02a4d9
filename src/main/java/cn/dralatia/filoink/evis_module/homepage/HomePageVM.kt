/*
 * Loads the total case list into home-page state.
 */
package cn.dralatia.filoink.evis_module.homepage

import cn.dralatia.filoink.common.mvrx.BaseViewModel
import cn.dralatia.filoink.evis_module.lawcase.BaseCaseRepo

class HomePageVM(state: HomePageState) : BaseViewModel<HomePageState>(state) {

    private val caseRepo = BaseCaseRepo()

    fun getLawCase() {
        withState {
            // A null result keeps the previous caseList, while caseRequest always records the
            // latest request.
            caseRepo.getTotalCaseList().execute { this.copy(caseList = it() ?: this.caseList, caseRequest = it) }
        }
    }
}
