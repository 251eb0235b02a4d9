package cn.dralatia.android.qupermission

import cn.dralatia.android.quredux.IState

/**
 * State and action of [RequestManager]'s store: when the last request was made.
 */
object QuPermission {
    data class State(val requestAt: Long) : IState

    data class Action(val requestAt: Long) : cn.dralatia.android.quredux.Action
}
