/*
 * Records that the guide was seen by clearing the first-launch flag.
 */
package cn.dralatia.filoink.baselib.spf.reducer

import cn.dralatia.android.quredux.Action
import cn.dralatia.filoink.baselib.po.AppState
import cn.dralatia.filoink.baselib.spf.action.OnGuide

/**
 * One-way: nothing here sets isFirstLaunch back to true.
 */
fun configReducer(state: AppState, action: Action) =
    if (action is OnGuide) state.copy(config = state.config.copy(isFirstLaunch = false)) else state
