/*
 * Holds an optional error; matches() is false when it is null.
 */
package cn.dralatia.android.quuikit.errormanager

internal data class Request(
    val error: Throwable?
) {

    fun matches(clazz: Class<*>): Boolean {
        return error?.let { clazz.isAssignableFrom(it.javaClass) } ?: false
    }
}
