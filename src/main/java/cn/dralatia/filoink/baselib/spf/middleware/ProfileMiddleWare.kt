/*
 * Starts a profile fetch whenever an OnAuth action passes and always forwards the action right
 * away, without waiting for the request.
 */
package cn.dralatia.filoink.baselib.spf.middleware

import cn.dralatia.android.quclient.QuClient
import cn.dralatia.android.quredux.Action
import cn.dralatia.android.quredux.IStore
import cn.dralatia.android.utillib.io2main
import cn.dralatia.filoink.baselib.dto.profile.ProfileResponse
import cn.dralatia.filoink.baselib.http.handle
import cn.dralatia.filoink.baselib.http.service.UserApi
import cn.dralatia.filoink.baselib.po.AppState
import cn.dralatia.filoink.baselib.spf.action.OnProfile
import cn.dralatia.filoink.baselib.spf.reducer.OnAuth

import io.reactivex.functions.Consumer

fun profileMiddleware(store: IStore<AppState>, action: Action, nextDispatcher: (Action) -> Unit) {
    if (action is OnAuth) {
        // The result is dispatched as OnProfile through the store, so it runs through the whole
        // middleware chain again; errors are swallowed by the empty consumer.
        QuClient.INSTANCE.provideApi(UserApi::class.java).profile().handle().io2main().subscribe(
            Consumer<ProfileResponse> { profile ->
                store.dispatch(OnProfile(profile))
            },
            Consumer<Throwable> { }
        )
    }
    nextDispatcher(action)
}
