/*
 * Declares the quredux store. Actions enter by dispatch. States are read with getState or
 * withState, and subscribers tied to a LifecycleOwner get whole states or chosen properties.
 */
package cn.dralatia.android.quredux

import androidx.lifecycle.LifecycleOwner
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import kotlin.reflect.KProperty1

/**
 * A Redux store: actions go through the middleware to the reducers, and subscribers see each new
 * state.
 */
interface IStore<State : IState> {

    fun dispatch(action: Action)

    /**
     * The setter runs with the current state as its receiver and returns the state that replaces
     * it, so a data-class state can call copy(...) bare.
     */
    fun setState(stateSetter: State.() -> State)

    fun getState(): State

    fun withState(stateGetter: (State) -> Unit)

    fun subscribe(lifecycleOwner: LifecycleOwner, subscriber: (State) -> Unit)

    fun <A> selectSubscribe(
        lifecycleOwner: LifecycleOwner,
        prop1: KProperty1<State, A>,
        subscriber: (A) -> Unit
    )

    fun <A, B> selectSubscribe(
        lifecycleOwner: LifecycleOwner,
        prop1: KProperty1<State, A>,
        prop2: KProperty1<State, B>,
        subscriber: (A, B) -> Unit
    )

    fun <T, V> Single<T>.execute(mapper: (T) -> V, asyncSetter: (State, Async<V>) -> State): Disposable

    fun <T, V> Observable<T>.execute(mapper: (T) -> V, asyncSetter: (State, Async<V>) -> State): Disposable

    fun Disposable.disposeOnClear(): Disposable
}
