/*
 * Four states of an asynchronous load; only Succeed returns a value from invoke, and only Failed
 * and Uninitialized set shouldLoad.
 */
package cn.dralatia.android.qumvvmlite.viewmodel

import cn.dralatia.android.qumvvmlite.Action

sealed class Async<out T>(
        val complete: Boolean,
        val shouldLoad: Boolean
) : Action {

    open operator fun invoke(): T? = null

    data class Succeed<out T>(val value: T) : Async<T>(true, false) {
        override operator fun invoke(): T = value
    }

    class Loading<T> : Async<T>(false, false)

    data class Failed<T>(val error: Throwable) : Async<T>(true, true)

    object Uninitialized : Async<Nothing>(false, true)
}
