/*
 * Reports whether a throwable is a network failure: an unknown host, a failed connection, a socket
 * timeout or any SocketException subtype. Every other throwable gives false.
 */
package cn.dralatia.android.quuikit.errormanager

import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

internal object ErrorChecker {

    fun isNetworkError(e: Throwable): Boolean = when (e) {
        is UnknownHostException -> true
        is ConnectException -> true
        is SocketTimeoutException -> true
        is SocketException -> true
        else -> false
    }
}
