/*
 * Provides a redux-style state store on top of AndroidViewModel. Each dispatched action runs
 * through the middleware chain into a combined reducer, and the result replaces the held state and
 * is pushed into a MutableLiveData. Subscribers observe that LiveData, either whole or through
 * property projections, for the lifetime of a LifecycleOwner. Rx streams can be mapped into Async
 * Loading, Succeed or Failed state updates, and their disposables are collected and disposed when
 * the model is cleared.
 */
package cn.dralatia.android.qumvvmlite.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import cn.dralatia.android.qulivedata.distinctUntilChanged
import cn.dralatia.android.qulivedata.map
import cn.dralatia.android.qumvvmlite.Action
import cn.dralatia.android.mvvmlite.Tuple1
import cn.dralatia.android.mvvmlite.Tuple2
import cn.dralatia.android.mvvmlite.Tuple3
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlin.reflect.KProperty1

/**
 * base class of [IStore]
 *
 * extend this class rather than [AndroidViewModel] to use it features like redux such as reducers, middlewares,
 * dispatcher and state
 */
abstract class BaseViewModel<State : IState>(
    application: Application,
    initialState: State,
    reducers: List<Reducer<State>> = listOf(),
    middleware: List<Middleware<State>> = listOf()
) : AndroidViewModel(application), IStore<State> {

    /**
     * Built once from the constructor list, so reducers cannot be added or removed later.
     */
    private val reducer: Reducer<State> =
        combineReducers(
            reducers
        )

    /**
     * Element 0 is the entry point. Each element runs one middleware and passes it the next
     * element as its continuation; the last element is the reducer step.
     */
    private val _dispatchers: List<(Action) -> Unit> =
        createDispatchers(
            middleware,
            _createReducerAndNotify()
        )

    /**
     * Replaced as a whole on each update. Reads go straight to this field, not through the
     * LiveData.
     */
    private var _state: State = initialState

    /**
     * Seeded with the initial state so that an observer added before any update still receives a
     * value. Assigning value must happen on the main thread, so dispatch and setState share that
     * rule.
     */
    private val _changeController: MutableLiveData<State> = MutableLiveData<State>().apply {
        value = _state
    }

    private val disposables: CompositeDisposable = CompositeDisposable()

    private fun createDispatchers(
        middleware: List<Middleware<State>>,
        dispatcher: (Action) -> Unit
    ): List<(Action) -> Unit> {
        // Example with middleware [m1, m2]: the list starts as [d], then gains m2→d, then
        // m1→(m2→d). Reversed, that gives [m1, m2, d], so m1 runs first. With no middleware the
        // list is just [d].
        val list = mutableListOf<(Action) -> Unit>(dispatcher)
        middleware.reversed().forEach {
            val last = list.last()
            list.add { action -> it(this, action, last) }
        }
        return list.reversed()
    }

    /**
     * This is where the reducers actually get called with the action.
     * And, this method is the last.
     * After the state has updated, notify all subscribers.
     */
    private fun _createReducerAndNotify(): (Action) -> Unit {
        return { action ->
            _state = reducer(_state, action)
            _changeController.value = _state
        }
    }

    /**
     * Take an array of reducers and return a combined reducer.
     */
    private fun combineReducers(reducers: List<Reducer<State>>): Reducer<State> {
        // Reducers are applied in list order, each receiving the previous one's output. An empty
        // list returns oldState unchanged.
        return { oldState: State, action: Action ->
            var iniState = oldState
            for (reducer in reducers) {
                iniState = reducer(iniState, action)
            }
            iniState
        }
    }

    /**
     * Provides a way to dispatch actions.
     */
    override fun dispatch(action: Action) {
        // If a middleware never calls its continuation, the action stops there and the state stays
        // as it was.
        _dispatchers[0](action)
    }

    /**
     * Skips middleware and reducers entirely and publishes the setter's result at once.
     */
    override fun setState(stateSetter: (State) -> State) {
        _state = stateSetter(_state)
        _changeController.value = _state
    }

    /**
     * get the newest state
     */
    override fun getState(): State {
        return _state
    }

    /**
     * call [getter] with newest state
     */
    override fun withState(getter: (State) -> Unit) {
        getter(_state)
    }

    /**
     * subscribe the state changing time, once the state has changed this method will call, or call next
     * to [subscriber] with newest state
     */
    override fun subscribe(lifecycleOwner: LifecycleOwner, subscriber: (State) -> Unit) {
        // Each call adds a new observer, which is removed when lifecycleOwner is destroyed.
        _changeController.distinctUntilChanged().observe(lifecycleOwner, Observer {
            subscriber(it)
        })
    }

    override fun <A> selectSubscribe(
        lifecycleOwner: LifecycleOwner,
        prop1: KProperty1<State, A>,
        subscriber: (A) -> Unit
    ) {
        // Projects the state into a Tuple1 before distinctUntilChanged, so the filter sees only
        // the selected value, not the whole state.
        _changeController
            .map { state -> Tuple1(prop1.get(state)) }
            .distinctUntilChanged()
            .observe(lifecycleOwner, Observer {
                subscriber(it.a)
            })
    }

    override fun <A, B> selectSubscribe(
        lifecycleOwner: LifecycleOwner,
        prop1: KProperty1<State, A>,
        prop2: KProperty1<State, B>,
        subscriber: (A, B) -> Unit
    ) {
        _changeController
            .map { state -> Tuple2(prop1.get(state), prop2.get(state)) }
            .distinctUntilChanged()
            .observe(lifecycleOwner, Observer {
                subscriber(it.a, it.b)
            })
    }

    override fun <A, B, C> selectSubscribe(
        lifecycleOwner: LifecycleOwner,
        prop1: KProperty1<State, A>,
        prop2: KProperty1<State, B>,
        prop3: KProperty1<State, C>,
        subscriber: (A, B, C) -> Unit
    ) {
        _changeController
            .map { state -> Tuple3(prop1.get(state), prop2.get(state), prop3.get(state)) }
            .distinctUntilChanged()
            .observe(lifecycleOwner, Observer {
                subscriber(it.a, it.b, it.c)
            })
    }

    override fun <T> asyncSubscribe(
        lifecycleOwner: LifecycleOwner,
        asyncProp: KProperty1<State, Async<T>>,
        onLoading: (() -> Unit)?,
        onFail: ((Throwable) -> Unit)?,
        onSuccess: ((T) -> Unit)?
    ) {
        // Callbacks are optional. The Uninitialized case is ignored.
        _changeController.map { state -> Tuple1(asyncProp.get(state)) }.distinctUntilChanged().observe(lifecycleOwner, Observer {
            when (val a = it.a) {
                is Async.Loading -> onLoading?.invoke()
                is Async.Failed -> onFail?.invoke(a.error)
                is Async.Succeed -> onSuccess?.invoke(a.value)
                Async.Uninitialized -> {}
            }
        })
    }

    override fun <T, V> Single<T>.execute(
        mapper: (T) -> V,
        asyncSetter: (oldState: State, async: Async<V>) -> State
    ): Disposable {
        return toObservable().execute(mapper, asyncSetter)
    }

    override fun <T, V> Observable<T>.execute(
        mapper: (T) -> V,
        asyncSetter: (oldState: State, async: Async<V>) -> State
    ): Disposable {
        // Loading is set on subscribe, before the source emits. An error, including one thrown by
        // mapper, becomes Failed through onErrorReturn, so the subscriber needs no error handler.
        // setState runs on the emitting thread, so emissions must arrive on the main thread.
        return this
            .doOnSubscribe { setState { state -> asyncSetter(state, Async.Loading()) } }
            .map<Async<V>> { Async.Succeed(mapper(it)) }
            .onErrorReturn { t -> Async.Failed(t) }
            .subscribe { async -> setState { state -> asyncSetter(state, async) } }
    }

    /**
     * Returns the same disposable so the call can end a chain.
     */
    override fun Disposable.disposeOnClear(): Disposable {
        disposables.add(this)
        return this
    }

    override fun onCleared() {
        // Disposes every registered subscription when the view model is cleared.
        disposables.clear()
    }
}
