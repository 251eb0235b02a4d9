package cn.dralatia.android.quclient

/**
 * create [T]
 */
internal interface Factory<T> {
    /**
     * Implementations here return a new object on each call.
     */
    fun get():T
}
