/*
 * Replaces the stored profile when an OnProfile action arrives.
 */
package cn.dralatia.filoink.baselib.spf.reducer

import cn.dralatia.android.quredux.Action
import cn.dralatia.filoink.baselib.po.AppState
import cn.dralatia.filoink.baselib.spf.action.OnProfile

fun profileReducer(oldState: AppState, action: Action) = if (action is OnProfile) {
    // Stores action.data.copy(), not the action's object itself.
    oldState.copy(profile = action.data.copy())
} else oldState
