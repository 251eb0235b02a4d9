/*
 * Connects a StateSerializer to a StorageEngine: load decodes the stored string, save encodes a
 * state and writes it, and the middleware saves after each action.
 */
package cn.dralatia.filoink.baselib.spf.persist

import cn.dralatia.android.quredux.Action
import cn.dralatia.android.quredux.IState
import cn.dralatia.android.quredux.IStore
import cn.dralatia.filoink.baselib.spf.engine.StorageEngine
import cn.dralatia.filoink.baselib.spf.serializer.StateSerializer

class SpfPersist<T : IState>(
    private val serializer: StateSerializer<T>,
    private val storageEngine: StorageEngine
) {

    /**
     * Gives null when the serializer cannot produce a state from the stored string.
     */
    fun load(): T? = serializer.decode(storageEngine.load())

    fun save(state: T) {
        serializer.encode(state).apply {
            storageEngine.save(this)
        }
    }

    // Persists the state after every dispatched action
    fun createMiddleware(): (IStore<T>, Action, (Action) -> Unit) -> Unit {
        return { store: IStore<T>, action: Action, next: (Action) -> Unit ->
            next(action)
            // Runs after next so that the saved state already includes this action's reducer
            // result.
            save(store.getState())
        }
    }

}
