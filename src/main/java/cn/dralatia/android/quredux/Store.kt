package cn.dralatia.android.quredux

/**
 * Default Redux store implementation.
 */
class Store<State : IState>(
    initialState: State,
    reducers: List<((State, Action) -> State)>,
    middleware: List<((IStore<State>, Action, (Action) -> Unit) -> Unit)>
) : BaseStore<State>(initialState, reducers, middleware)
