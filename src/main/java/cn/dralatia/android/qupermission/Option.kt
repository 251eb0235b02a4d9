package cn.dralatia.android.qupermission

/**
 * What [permission] returns: the entry to the runtime permission requests.
 */
interface Option {
    fun runtime(): RuntimeOption
}
