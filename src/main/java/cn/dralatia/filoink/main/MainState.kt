/*
 * Holds the selected main page index, which starts at zero.
 */
package cn.dralatia.filoink.main

import com.airbnb.mvrx.MvRxState

data class MainState(
        val pageIndex:Int = 0
):MvRxState
