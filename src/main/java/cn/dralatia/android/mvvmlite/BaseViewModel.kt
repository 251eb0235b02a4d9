/*
 * Holds one immutable State value that is replaced only by reducers and mirrored into a LiveData
 * so views can observe chosen properties. execute turns an RxJava Single or Observable into Async
 * phases: Loading is reduced in first, then each mapped item as Succeed or the error as Failed,
 * all through setState. The subscribe helpers read properties through KProperty1, pack them into
 * tuples and pass them through distinctUntilChanged before calling back. Subscriptions made by
 * execute are kept until onCleared clears them.
 */
package cn.dralatia.android.mvvmlite

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import cn.dralatia.android.qulivedata.ReactiveLiveData.distinctUntilChanged
import cn.dralatia.android.qulivedata.ReactiveLiveData.map
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlin.reflect.KProperty1

abstract class BaseViewModel<State : IState>(initialState: State) : ViewModel() {

    private var _state = initialState

    private val _changeController = MutableLiveData<State>().apply {
        // Seeding the LiveData lets an observer that attaches before any setState still receive
        // the initial state.
        value = _state
    }

    private val disposables = CompositeDisposable()

    fun setState(reducer: State.() -> State) {
        _state = _state.reducer()
        // LiveData.setValue must run on the main thread, so setState, including the call from
        // execute's subscriber, has to be reached there.
        _changeController.value = _state
    }

    fun withState(block: (State) -> Unit) {
        block(_state)
    }

    val state get() = _state

    /**
     * Uses an identity mapper, so the reducer sees the raw emitted value.
     */
    fun <T> Single<T>.execute(reducer: State.(Async<out T>) -> State): Disposable {
        return toObservable().execute({ it }, reducer)
    }

    fun <T, V> Single<T>.execute(
        mapper: (T) -> V,
        reducer: State.(Async<out V>) -> State
    ): Disposable {
        return toObservable().execute(mapper, reducer)
    }

    fun <T, V> Observable<T>.execute(
        mapper: (T) -> V,
        reducer: State.(Async<out V>) -> State
    ): Disposable {
        // Loading is reduced synchronously before subscribing, so it always comes before any
        // result.
        setState { _state.reducer(Async.Loading()) }
        // The cast widens Succeed to Async<V> so onErrorReturn can put a Failed into the same
        // stream; for example, a Single emitting 5 with mapper toString gives Loading, then
        // Succeed("5").
        return this.map { Async.Succeed(mapper(it)) as Async<V> }
            .onErrorReturn { Async.Failed<V>(it) }
            .subscribe {
                // After an error only one Failed reaches the reducer, because onErrorReturn ends
                // the stream.
                setState { _state.reducer(it) }
            }.disposeOnClear()
    }

    fun <T> asyncSubscribe(
        lifecycleOwner: LifecycleOwner,
        asyncProp: KProperty1<State, Async<T>>,
        succeed: ((T) -> Unit)? = null,
        failed: ((Throwable) -> Unit)? = null
    ) {
        distinctUntilChanged(
            map(_changeController) { Tuple1(asyncProp.get(it)) }
        ).observe(lifecycleOwner, Observer {
            val asyncValue = it.a
            // Loading and Uninitialized call neither callback.
            if (asyncValue is Async.Succeed) {
                succeed?.invoke(asyncValue.value)
            } else if (asyncValue is Async.Failed) {
                failed?.invoke(asyncValue.error)
            }
        })
    }

    fun <A> selectSubscribe(
        lifecycleOwner: LifecycleOwner,
        prop1: KProperty1<State, A>,
        subscriber: (A) -> Unit
    ) {
        distinctUntilChanged(
            map(_changeController) { Tuple1(prop1.get(it)) }
        ).observe(lifecycleOwner, Observer {
            subscriber(it.a)
        })
    }

    fun <A, B> selectSubscribe(
        lifecycleOwner: LifecycleOwner,
        prop1: KProperty1<State, A>,
        prop2: KProperty1<State, B>,
        subscriber: (A, B) -> Unit
    ) {
        distinctUntilChanged(
            map(_changeController) { Tuple2(prop1.get(it), prop2.get(it)) }
        ).observe(lifecycleOwner, Observer {
            subscriber(it.a, it.b)
        })
    }

    fun <A, B, C> selectSubscribe(
        lifecycleOwner: LifecycleOwner,
        prop1: KProperty1<State, A>,
        prop2: KProperty1<State, B>,
        prop3: KProperty1<State, C>,
        subscriber: (A, B, C) -> Unit
    ) {
        distinctUntilChanged(
            map(_changeController) {
                Tuple3(
                    prop1.get(it),
                    prop2.get(it),
                    prop3.get(it)
                )
            }
        ).observe(lifecycleOwner, Observer {
            subscriber(it.a, it.b, it.c)
        })
    }

    fun <A, B, C, D> selectSubscribe(
        lifecycleOwner: LifecycleOwner,
        prop1: KProperty1<State, A>,
        prop2: KProperty1<State, B>,
        prop3: KProperty1<State, C>,
        prop4: KProperty1<State, D>,
        subscriber: (A, B, C, D) -> Unit
    ) {
        distinctUntilChanged(
            map(_changeController) {
                Tuple4(
                    prop1.get(it),
                    prop2.get(it),
                    prop3.get(it),
                    prop4.get(it)
                )
            }
        ).observe(lifecycleOwner, Observer {
            subscriber(it.a, it.b, it.c, it.d)
        })
    }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

    /**
     * Returns the same Disposable, so a caller of execute can still dispose it early.
     */
    protected fun Disposable.disposeOnClear() = apply {
        disposables.add(this)
    }

}
