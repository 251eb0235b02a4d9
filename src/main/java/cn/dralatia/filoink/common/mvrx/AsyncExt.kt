/*
 * Run a callback only when an MvRx Async is in one state, passing Fail's error or Success's value.
 */
package cn.dralatia.filoink.common.mvrx

import com.airbnb.mvrx.Async
import com.airbnb.mvrx.Fail
import com.airbnb.mvrx.Loading
import com.airbnb.mvrx.Success

/**
 * complete holds for both Success and Fail, not for Loading or Uninitialized.
 */
fun <T> Async<T>.isComplete(CompleteOPER: () -> Unit) {
    if (complete) CompleteOPER()
}

fun <T> Async<T>.isLoading(LoadingOPER: () -> Unit) {
    if (this is Loading) LoadingOPER()
}

fun <T> Async<T>.isFail(FailedOPER: (Throwable) -> Unit) {
    if (this is Fail) FailedOPER(this.error)
}

fun <T> Async<T>.isSuccess(SucceedOPER: (T) -> Unit) {
    if (this is Success) SucceedOPER(this())
}
