package cn.dralatia.android.qumvvmlite.viewmodel

/**
 * Marks the state class held by a [BaseViewModel].
 */
interface IState
