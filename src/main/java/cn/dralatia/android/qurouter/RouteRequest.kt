package cn.dralatia.android.qurouter

import android.net.Uri
import android.os.Bundle
import java.io.File
import java.io.Serializable
import java.lang.ref.WeakReference

/**
 * @param[uri]      route address uri
 * @param[extras]   route params extras
 * @param[flags]    set [Intent.FLAG] to modify your activity behaviors.
 * @param[source]   the trigger source that calls the rout by the [QuRouter].
 */
data class RouteRequest(
    val uri: Uri = Uri.EMPTY,
    val extras: Bundle = Bundle(),
    val flags: Int = 0,
    val source: WeakReference<Any>? = null
) {

    /**
     * Add a flag to the [flags].
     *
     * @param newFlags the flags to combine with the old ones.
     *
     * @return new request copying from origin ones.
     */
    fun addFlags(newFlags: Int): RouteRequest =
        copy(flags = flags or newFlags)

    /**
     * Parse given [value] to the [extras].
     *
     * @param key    the key of bundle arguments.
     * @param value  the value of bundle arguments.
     *
     * @return new request copying from origin ones.
     */
    fun addExtras(key: String, value: Any): RouteRequest {
        value.let {
            // Types not listed here are silently ignored. Int, Long and the other listed types are
            // matched before Serializable, so their typed putters are used.
            when (it) {
                is Int -> extras.putInt(key, it)
                is Long -> extras.putLong(key, it)
                is String -> extras.putString(key, it)
                is Double -> extras.putDouble(key, it)
                is Boolean -> extras.putBoolean(key, it)
                is Float -> extras.putFloat(key, it)
                is Uri -> extras.putParcelable(key, it)
                is File -> extras.putSerializable(key, it)
                is Serializable -> extras.putSerializable(key, it)
            }
        }
        // The Bundle is changed in place and shared by the copy, so the original request also sees
        // the new key.
        return copy(extras = extras)
    }

    /**
     *  This is the safety way to extract the weak reference store in [source]
     *  and return it to caller.
     *
     * @return an out trigger source(activity, fragment, view, etc) instance that emit the request.
     */
    fun safeSource(): Any? = source?.get()
}
