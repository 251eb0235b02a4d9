/*
 * Turns FLResult replies into plain data for RxJava Single and Observable chains. Each handle()
 * flatMaps every result. Code 0 emits the data. Any other code emits a NetworkError carrying the
 * server message, the code and the current time. Codes 9010 and 9011 also run logout() first.
 */
package cn.dralatia.filoink.baselib.http

import android.content.Context
import cn.dralatia.android.quclient.NetworkError
import cn.dralatia.android.qurouter.QuActivityManager
import cn.dralatia.android.qurouter.Router
import cn.dralatia.filoink.BaseApp
import cn.dralatia.filoink.baselib.dto.FLResult
import cn.dralatia.filoink.baselib.spf.SpfDelight
import cn.dralatia.filoink.baselib.spf.action.OnLogout
import io.reactivex.Observable
import io.reactivex.Single

fun <T> Single<FLResult<T>>.handle(): Single<T> =
  compose {
    it.flatMap { res ->
      when(res.code) {
        // RxJava forbids null items, so a null data on success is replaced by Unit.
        0 -> Single.just(res.data ?: Unit as T)
        // logout() hands its work to BaseApp.runOnUIThread, and the error is returned here either
        // way; every response with these codes repeats the logout.
        9010, 9011 -> {
          logout()
          Single.error(NetworkError(res.message, res.code, System.currentTimeMillis()))
        }
        else -> Single.error(NetworkError(res.message, res.code, System.currentTimeMillis()))
      }
    }
  }

fun <T> Observable<FLResult<T>>.handle(): Observable<T> =
    compose {
        it.flatMap { res ->
            when (res.code) {
                0 -> Observable.just(res.data ?: Unit as T)
                9010, 9011 -> {
                    logout()
                    Observable.error(NetworkError(res.message, res.code, System.currentTimeMillis()))
                }
                else -> Observable.error(NetworkError(res.message, res.code, System.currentTimeMillis()))
            }
        }
    }

private fun logout() {
  BaseApp.runOnUIThread{
      SpfDelight.INSTANCE.dispatch(OnLogout)
      val context: Context = QuActivityManager.INSTANCE.currentTopActivity ?: BaseApp.INSTANCE
      // The login route opens before the other activities are finished. When no top activity
      // exists, the application context is used.
      Router.instance.build("login").go(context)
      QuActivityManager.INSTANCE.finishAllActivityExcept("login")
  }
}
