package cn.dralatia.android.mvvmlite

/**
 * State of an asynchronous request
 */
sealed class Async<out T>(val completed: Boolean, val shouldLoaded: Boolean) {

    /**
     * Only Succeed overrides this, so every other state yields null.
     */
    open operator fun invoke(): T? = null

    /**
     * No request made yet
     */
    object Uninitialized : Async<Nothing>(false, true)

    /**
     * Both flags are false, so a request already in flight should not be started again.
     */
    class Loading<T> : Async<T>(false, false)

    data class Succeed<out T>(val value: T): Async<T>(true, false) {
        override fun invoke() = value
    }

    /**
     * Request ended with [error]
     */
    data class Failed<out T>(val error: Throwable): Async<T>(true, true)

}
