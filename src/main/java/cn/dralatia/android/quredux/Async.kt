/*
 * Models an asynchronous operation as four states, each fixing whether it has finished and whether
 * loading should start again.
 */
package cn.dralatia.android.quredux

/**
 * Status of an asynchronous operation kept in a State.
 */
sealed class Async<out T>(val complete: Boolean, val shouldLoad: Boolean) : Action {
    /**
     * Only Succeed overrides this, so every other state yields null.
     */
    open operator fun invoke(): T? = null

    object Uninitialized : Async<kotlin.Nothing>(false, true)

    class Loading<T> : Async<T>(false, false)

    data class Succeed<T>(val value: T) : Async<T>(true, false) {
        override operator fun invoke(): T? = value
    }

    data class Failed<T>(val error: Throwable) : Async<T>(true, true)
}
