/*
 * Logs each action before passing it on, then logs the store's state once the rest of the chain
 * returns.
 */
package cn.dralatia.filoink.baselib.spf.middleware

import android.util.Log

import cn.dralatia.android.quredux.Action
import cn.dralatia.android.quredux.IStore
import cn.dralatia.filoink.baselib.po.AppState

fun loggerMiddleware(store: IStore<AppState>, action: Action, nextDispatcher: (Action) -> Unit) {
    Log.d("SpfDelight", "dispatching action: $action")
    nextDispatcher(action)
    Log.d("SpfDelight", "next state: ${store.getState()}")
}
