package cn.dralatia.filoink.baselib.spf.engine

/**
 * Keeps the serialized state as a single string.
 */
interface StorageEngine {
    fun save(data: String)
    fun load(): String
}
