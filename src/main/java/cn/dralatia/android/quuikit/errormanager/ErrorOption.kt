package cn.dralatia.android.quuikit.errormanager

/**
 * Builds the request for one error, to be given parsers and a handler and then started.
 */
interface ErrorOption {
    fun error(error: Throwable): ErrorRequest
}
