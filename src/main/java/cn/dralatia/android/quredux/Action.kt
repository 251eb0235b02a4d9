package cn.dralatia.android.quredux

/**
 * Marks what can be dispatched to an [IStore].
 */
interface Action
