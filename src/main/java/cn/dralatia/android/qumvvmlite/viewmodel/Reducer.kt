package cn.dralatia.android.qumvvmlite.viewmodel

import cn.dralatia.android.qumvvmlite.Action

/**
 * Returns the state that follows the given one after the action.
 */
typealias Reducer<State> = (State, Action) -> State

/**
 * Sees each dispatched action before the reducers and passes it on, or not, through `next`.
 */
typealias Middleware<State> = (IStore<State>, Action, (Action) -> Unit) -> Unit
