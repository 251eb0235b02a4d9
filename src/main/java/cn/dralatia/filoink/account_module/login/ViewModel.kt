package cn.dralatia.filoink.account_module.login

import android.app.Application
import cn.dralatia.android.quclient.QuClient
import cn.dralatia.android.qumvvmlite.viewmodel.BaseViewModel
import cn.dralatia.android.utillib.io2main
import cn.dralatia.filoink.baselib.dto.account.UserLoginDTO
import cn.dralatia.filoink.baselib.http.handle
import cn.dralatia.filoink.baselib.http.service.AuthApi
import cn.dralatia.filoink.baselib.http.service.UserApi
import cn.dralatia.filoink.baselib.spf.SpfDelight
import cn.dralatia.filoink.baselib.spf.action.OnLogin
import cn.dralatia.filoink.baselib.spf.action.OnProfile
import cn.dralatia.filoink.baselib.spf.reducer.OnAuth
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers

class ViewModel(
  application: Application
) : BaseViewModel<ViewDelegate.State>(application, ViewDelegate.State()) {

  /**
   * User Session
   */
  private val sessionApi = QuClient.INSTANCE.provideApi(UserApi::class.java)

  /**
   * Others
   */
  private val userApi = QuClient.INSTANCE.provideApi(UserApi::class.java)
  private val authApi = QuClient.INSTANCE.provideApi(AuthApi::class.java)


  /**
   * The token is stored before the profile and auth calls run, so those calls can use it.
   */
  fun login() = withState {
    val s = sessionApi.loginByPwd(UserLoginDTO(phone = it.mobile, password = it.pwd))
      .handle()
      .doOnNext { response ->
        // Waits until the main thread has stored the token, so the calls below carry it.
        Completable.fromAction { SpfDelight.INSTANCE.dispatch(OnLogin(response.token)) }
          .subscribeOn(AndroidSchedulers.mainThread()).blockingAwait()
      }
      .doOnNext {
        // Short pause before loading profile and auth info with the new token
        Thread.sleep(150)
        // Runs inside the login stream, but its two calls are subscribed separately, so their
        // results never change `request`.
        refreshUserInfo()
      }
    // io2main is applied after the doOnNext steps, so the pause and the profile calls run on the
    // upstream thread; only OnLogin is dispatched on the main thread, which that thread waits for.
    s.io2main().execute({ it.toString() }) { s, a -> s.copy(request = a) }
  }

  private fun refreshUserInfo() {
    userApi.profile()
      .handle()
      .doOnNext { response -> SpfDelight.INSTANCE.dispatch(OnProfile(response)) }
      .subscribe({ }, { })
    // This result skips handle() and is dispatched as returned.
    authApi.getAuthInfo()
      .doOnNext { result -> SpfDelight.INSTANCE.dispatch(OnAuth(result)) }
      .subscribe({ }, { })
  }
}
