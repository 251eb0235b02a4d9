/*
 * Updates the selected page index in state, either from a tab selection or from the "pageNum"
 * value parsed from a new intent.
 */
package cn.dralatia.filoink.main

import android.content.Intent
import cn.dralatia.android.qurouter.parse
import cn.dralatia.filoink.common.mvrx.BaseViewModel

class MainVM(state: MainState) : BaseViewModel<MainState>(state) {

    fun onNewIntent(intent: Intent) {
        setState {
            copy(
                    pageIndex = intent.parse("pageNum")
            )
        }
    }

    fun onTabSelect(pos: Int) {
        setState {
            copy(pageIndex = pos)
        }
    }
}
