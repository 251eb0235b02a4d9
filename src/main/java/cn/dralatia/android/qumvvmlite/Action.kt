package cn.dralatia.android.qumvvmlite

/**
 * Marks what can be dispatched to a [cn.dralatia.android.qumvvmlite.viewmodel.IStore].
 */
interface Action
