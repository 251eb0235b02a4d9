/*
 * A state container runs each dispatched action through a chain of middleware and then through the
 * combined reducers. The new state is pushed into a LiveData that lifecycle-bound subscribers
 * observe, either whole or through selected properties. Dispatch and Rx-driven updates are moved
 * onto the main thread first. Rx streams are turned into Loading, Succeed or Failed values that
 * the caller folds into the state.
 */
package cn.dralatia.android.quredux

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import cn.dralatia.android.mvvmlite.Tuple1
import cn.dralatia.android.mvvmlite.Tuple2
import cn.dralatia.android.qulivedata.distinctUntilChanged
import cn.dralatia.android.qulivedata.map
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlin.reflect.KProperty1

/**
 * Base implementation of a Redux store.
 */
abstract class BaseStore<State : IState>(
    initialState: State,
    reducers: List<((State, Action) -> State)>,
    middleware: List<((IStore<State>, Action, (Action) -> Unit) -> Unit)>
) : IStore<State> {

    /**
     * Replaced by every reduce or setState and read directly by getState and withState.
     */
    private var _state: State = initialState

    private val dispatcherHandler = Handler(Looper.getMainLooper())

    private val reducer: (State, Action) -> State = combineReducers(reducers)

    /**
     * Index 0 is the outermost middleware, so it is where every dispatch enters.
     */
    private val _dispatchers: List<(action: Action) -> Unit> =
        _createDispatchers(middleware, _createReduceAndNotify())

    private val _changeController: MutableLiveData<State> = MutableLiveData()

    private val disposables: CompositeDisposable = CompositeDisposable()

    init {
        // Seeds the LiveData so a subscriber sees the initial state without waiting for an action.
        _changeController.value = initialState
    }

    /**
     * Function that reduces the state with an action and posts the change
     * to subscribers.
     *
     * The resulting function is the innermost dispatcher, passed as `next`
     * to the last middleware.
     */
    private fun _createReduceAndNotify(): (action: Action) -> Unit = {
        _state = reducer(_state, it)
        _changeController.value = _state
    }

    /**
     * For middleware [m1, m2], the list is built as [reduce, m2→reduce, m1→(m2→reduce)] and then
     * reversed. Index 0 therefore runs m1 first, and each middleware continues the chain only by
     * calling its next.
     */
    private fun _createDispatchers(
        middleware: List<((IStore<State>, Action, (Action) -> Unit) -> Unit)>,
        reduceAndNotify: (action: Action) -> Unit
    ): List<(action: Action) -> Unit> {
        val list = mutableListOf<(action: Action) -> Unit>(reduceAndNotify)
        middleware.reversed().forEach { midwall ->
            val next = list.last()
            list.add { action ->
                midwall(this, action, next)
            }
        }
        return list.reversed()
    }

    private fun combineReducers(reducers: List<((State, Action) -> State)>): (State, Action) -> State {
        return { state, action ->
            var newState: State = state
            // Reducers run in list order, and each one receives the previous one's output. An
            // empty list returns the state unchanged.
            reducers.forEach { reducer ->
                newState = reducer(newState, action)
            }
            newState
        }
    }

    override fun dispatch(action: Action) {
        // Off the main thread, the action is posted to the main Handler instead. It is then
        // reduced later, in posting order.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            _dispatchers[0](action)
        } else {
            dispatcherHandler.post { _dispatchers[0](action) }
        }
    }

    /**
     * There is no thread check here, unlike dispatch. LiveData only allows setting its value on
     * the main thread.
     */
    override fun setState(stateSetter: State.() -> State) {
        _state = stateSetter(_state)
        _changeController.value = _state
    }

    override fun getState(): State {
        return _state
    }

    override fun withState(stateGetter: (State) -> Unit) {
        stateGetter(_state)
    }

    override fun subscribe(lifecycleOwner: LifecycleOwner, subscriber: (State) -> Unit) {
        _changeController
            .distinctUntilChanged()
            .observe(lifecycleOwner, Observer(subscriber))
    }

    override fun <A> selectSubscribe(
        lifecycleOwner: LifecycleOwner,
        prop1: KProperty1<State, A>,
        subscriber: (A) -> Unit
    ) {
        _changeController
            .map { Tuple1(prop1.get(it)) }
            .distinctUntilChanged()
            .observe(lifecycleOwner, Observer { tuple1 -> subscriber(tuple1.a) })
    }

    override fun <A, B> selectSubscribe(
        lifecycleOwner: LifecycleOwner,
        prop1: KProperty1<State, A>,
        prop2: KProperty1<State, B>,
        subscriber: (A, B) -> Unit
    ) {
        _changeController
            .map { Tuple2(prop1.get(it), prop2.get(it)) }
            .distinctUntilChanged()
            .observe(lifecycleOwner, Observer { tuple2 -> subscriber(tuple2.a, tuple2.b) })
    }

    override fun <T, V> Single<T>.execute(
        mapper: (T) -> V,
        asyncSetter: (State, Async<V>) -> State
    ): Disposable {
        // A Single is converted so that it shares the Observable path and emits at most one
        // Succeed.
        return toObservable().execute(mapper, asyncSetter)
    }

    override fun <T, V> Observable<T>.execute(
        mapper: (T) -> V,
        asyncSetter: (State, Async<V>) -> State
    ): Disposable {
        // Loading is set on subscribe, and each item becomes Succeed. An error, including one
        // thrown by mapper, becomes Failed and ends the stream. For example, items 1 and 2
        // followed by an error give Loading, Succeed, Succeed, Failed.
        return doOnSubscribe { setStateOnMain { asyncSetter(this, Async.Loading<V>()) } }
            .map<Async<V>> { Async.Succeed(mapper(it)) }
            .onErrorReturn { error -> Async.Failed<V>(error) }
            .subscribe { async -> setStateOnMain { asyncSetter(this, async) } }
    }

    private fun setStateOnMain(stateSetter: State.() -> State) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            setState(stateSetter)
        } else {
            dispatcherHandler.post { setState(stateSetter) }
        }
    }

    override fun Disposable.disposeOnClear(): Disposable {
        // Collects the disposable and returns it unchanged, so the call can be chained.
        disposables.add(this)
        return this
    }
}
