/*
 * Sends the new username to the user API and records the outcome in state. submit reads the
 * current state, passes the returned profile to saveToDisk on success, and writes each Async stage
 * into request, which the delegate observes.
 */
package cn.dralatia.filoink.account_module.upgradeUsername

import android.app.Application

import cn.dralatia.android.quclient.QuClient
import cn.dralatia.android.qumvvmlite.viewmodel.BaseViewModel
import cn.dralatia.android.utillib.io2main
import cn.dralatia.filoink.baselib.dto.ModifyUsernameRequest
import cn.dralatia.filoink.baselib.dto.profile.ProfileResponse
import cn.dralatia.filoink.baselib.http.handle
import cn.dralatia.filoink.baselib.http.service.UserApi
import cn.dralatia.filoink.baselib.spf.SpfDelight
import cn.dralatia.filoink.baselib.spf.action.OnProfile

import io.reactivex.functions.Consumer

class ViewModel(application: Application) : BaseViewModel<ViewDelegate.State>(application, ViewDelegate.State()) {

    private val userApi = QuClient.INSTANCE.provideApi(UserApi::class.java)

    /**
     * Sends newValue as it stands when submit is called. Because doOnSuccess comes before execute,
     * the profile is dispatched before the success reaches state.
     */
    fun submit() = withState { state ->
        userApi.username(body = ModifyUsernameRequest(state.newValue))
                .io2main()
                .handle()
                .doOnSuccess(saveToDisk)
                .execute({ it }) { s, a -> s.copy(request = a) }
    }

    /**
     * Dispatches the returned profile through SpfDelight as an OnProfile action; it is invoked
     * only for successful responses.
     */
    private val saveToDisk = Consumer<ProfileResponse> { data ->
        SpfDelight.INSTANCE.dispatch(OnProfile(data))
    }
}
