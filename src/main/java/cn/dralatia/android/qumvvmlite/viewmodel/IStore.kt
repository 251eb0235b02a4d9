/*
 * Declares the store a view model's state goes through. Actions enter by dispatch; setState and
 * the execute extensions turn the old state into a new one; subscribe, selectSubscribe and
 * asyncSubscribe give states to callbacks tied to a LifecycleOwner. The State type parameter binds
 * every method to one state class.
 */
package cn.dralatia.android.qumvvmlite.viewmodel

import androidx.lifecycle.LifecycleOwner
import cn.dralatia.android.qumvvmlite.Action
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import kotlin.reflect.KProperty1

/**
 * A Redux-like store: actions go through the middleware to the reducers, and subscribers see each
 * new state.
 */
interface IStore<State : IState> {

    fun dispatch(action: Action)

    /**
     * The setter gets the current state and returns the state that takes its place.
     */
    fun setState(stateSetter: (State) -> State)

    fun getState(): State

    /**
     * Gives the current state to the getter instead of returning it.
     */
    fun withState(getter: (State) -> Unit)

    fun subscribe(lifecycleOwner: LifecycleOwner, subscriber: (State) -> Unit)

    /**
     * The overloads take one to three properties of State and pass their values to the subscriber
     * in the same order.
     */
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

    fun <A, B, C> selectSubscribe(
        lifecycleOwner: LifecycleOwner,
        prop1: KProperty1<State, A>,
        prop2: KProperty1<State, B>,
        prop3: KProperty1<State, C>,
        subscriber: (A, B, C) -> Unit
    )

    /**
     * Calls the callback that matches each new value of [asyncProp]; a null callback skips it.
     */
    fun <T> asyncSubscribe(
        lifecycleOwner: LifecycleOwner,
        asyncProp: KProperty1<State, Async<T>>,
        onLoading: (() -> Unit)? = null,
        onFail: ((Throwable) -> Unit)? = null,
        onSuccess: ((T) -> Unit)? = null
    )

    /**
     * mapper turns the source's value into V; asyncSetter gets the old state with an Async<V> and
     * returns the next state.
     */
    fun <T, V> Single<T>.execute(mapper: (T) -> V, asyncSetter: (oldState: State, async: Async<V>) -> State): Disposable

    fun <T, V> Observable<T>.execute(mapper: (T) -> V, asyncSetter: (oldState: State, async: Async<V>) -> State): Disposable

    /**
     * Returns a Disposable, so it can close a chain such as source.execute(...).disposeOnClear().
     */
    fun Disposable.disposeOnClear(): Disposable
}
