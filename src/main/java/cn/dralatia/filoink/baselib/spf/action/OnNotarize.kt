package cn.dralatia.filoink.baselib.spf.action

import cn.dralatia.android.quredux.Action

/**
 * Carries the id that notarizeReducer stores as the notarize id in state.
 */
data class OnNotarize(val id: String) : Action
