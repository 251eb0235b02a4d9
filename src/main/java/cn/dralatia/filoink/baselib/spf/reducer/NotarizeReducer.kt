package cn.dralatia.filoink.baselib.spf.reducer

import cn.dralatia.android.quredux.Action
import cn.dralatia.filoink.baselib.po.AppState
import cn.dralatia.filoink.baselib.spf.action.OnNotarize

fun notarizeReducer(oldState: AppState, action: Action) = if (action is OnNotarize) {
    // Overwrites any earlier id; other notarize fields are kept.
    oldState.copy(notarize = oldState.notarize.copy(id = action.id))
} else oldState
