/*
 * Keeps one app-wide Redux-style store of AppState, and forwards dispatch and state reads to it.
 * initialize must run before any other member is used. It loads saved state through SpfPersist,
 * which uses JSON serialization and SpfStorageEngine, and builds the store from that state, seven
 * reducers and three middlewares.
 */
package cn.dralatia.filoink.baselib.spf

import android.content.Context
import cn.dralatia.android.quredux.Action
import cn.dralatia.android.quredux.Store
import cn.dralatia.filoink.baselib.po.AppState
import cn.dralatia.filoink.baselib.spf.engine.SpfStorageEngine
import cn.dralatia.filoink.baselib.spf.persist.SpfPersist
import cn.dralatia.filoink.baselib.spf.reducer.authReducer
import cn.dralatia.filoink.baselib.spf.reducer.configReducer
import cn.dralatia.filoink.baselib.spf.reducer.loginReducer
import cn.dralatia.filoink.baselib.spf.reducer.logoutReducer
import cn.dralatia.filoink.baselib.spf.reducer.notarizeReducer
import cn.dralatia.filoink.baselib.spf.reducer.profileReducer
import cn.dralatia.filoink.baselib.spf.reducer.pwdModifyReducer
import cn.dralatia.filoink.baselib.spf.middleware.loggerMiddleware
import cn.dralatia.filoink.baselib.spf.middleware.profileMiddleware
import cn.dralatia.filoink.baselib.spf.serializer.JsonSerializer

/**
 * The constructor is private, so INSTANCE is the only way to get an SpfDelight.
 */
class SpfDelight private constructor(){

    companion object {
        /**
         * Built on first access; Kotlin's default lazy is synchronized, so concurrent first reads
         * share one instance.
         */
        val INSTANCE: SpfDelight by lazy {
            SpfDelight()
        }
    }

    /**
     * Reading this before initialize throws UninitializedPropertyAccessException, and only
     * initialize can assign it.
     */
    lateinit var store:Store<AppState>
        private set

    fun initialize(context: Context){
        // One persist object both supplies the starting state and creates the persistence
        // middleware passed to the store.
        val persit = SpfPersist<AppState>(JsonSerializer(),SpfStorageEngine(context))
        // Falls back to a default state when nothing has been persisted yet
        val appState = persit.load() ?: AppState()

        store = Store(
            appState,
            listOf(::loginReducer,
                ::logoutReducer,
                ::profileReducer,
                ::pwdModifyReducer,
                ::notarizeReducer,
                ::configReducer,
                ::authReducer),
            listOf(
                ::loggerMiddleware,
                ::profileMiddleware,
                persit.createMiddleware())
        )
    }

    /**
     * Like getState, this needs initialize to have run first.
     */
    fun dispatch(action: Action){
        store.dispatch(action)
    }

    fun getState() : AppState {
        return store.getState()
    }

    /** The property form that callers read as SpfDelight.INSTANCE.state. */
    val state: AppState @JvmName("state") get() = getState()

}
