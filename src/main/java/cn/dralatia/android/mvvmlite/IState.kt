package cn.dralatia.android.mvvmlite

/**
 * Marks the state class held by a [BaseViewModel].
 */
interface IState
