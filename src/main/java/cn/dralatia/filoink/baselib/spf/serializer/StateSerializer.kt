package cn.dralatia.filoink.baselib.spf.serializer

/**
 * Turns a state into a string and back; decode gives null for data it cannot read.
 */
interface StateSerializer<T> {
    fun encode(state: T): String
    fun decode(data: String): T?
}
