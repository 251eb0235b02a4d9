/*
 * Holds one process-wide Store of QuPermission.State behind subscribe and dispatch. The reducer
 * copies each QuPermission.Action's requestAt into the state, and the logger middleware logs
 * around every dispatch.
 */
package cn.dralatia.android.qupermission

import android.util.Log
import androidx.lifecycle.LifecycleOwner
import cn.dralatia.android.quredux.Action
import cn.dralatia.android.quredux.IStore
import cn.dralatia.android.quredux.Store

class RequestManager {

    private constructor() {}

    /**
     * The state holds -1L until the first QuPermission.Action arrives.
     */
    private val store = Store(QuPermission.State(-1L),
            listOf(this::reducer),
            listOf(this::logger))

    fun subscribe(lifecycleOwner: LifecycleOwner, subscriber: (QuPermission.State) -> Unit) {
        store.subscribe(lifecycleOwner, subscriber)
    }

    fun dispatch(action: QuPermission.Action) {
        store.dispatch(action)
    }

    private fun reducer(state: QuPermission.State, action: Action): QuPermission.State {
        // Other actions leave the state unchanged; copy sets the first constructor property by
        // position.
        return when (action) {
            is QuPermission.Action -> state.copy(action.requestAt)
            else -> state
        }
    }

    private fun logger(store: IStore<QuPermission.State>,
                       action: Action,
                       nextDispatcher: (Action) -> Unit): Unit {
        Log.d("QuPermission", "dispatching action: $action")
        // Forwarding comes between the two logs, so the second one shows the reduced state.
        nextDispatcher(action)
        Log.d("QuPermission", "next state: ${store.getState()}")
    }

    companion object {

        /**
         * Because the constructor is private, this lazy instance is the only one.
         */
        val INSTANCE: RequestManager by lazy { RequestManager() }
    }
}
