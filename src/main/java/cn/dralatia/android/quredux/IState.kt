package cn.dralatia.android.quredux

/**
 * Marks the state class held by an [IStore].
 */
interface IState
