/*
 * Retrofit declaration of the account-info request, plus a companion accessor.
 */
package cn.dralatia.filoink.baselib.http.service

import cn.dralatia.android.quclient.QuClient
import cn.dralatia.filoink.baselib.dto.FLResult
import cn.dralatia.filoink.baselib.dto.account.UserAccountInfo
import io.reactivex.Observable
import retrofit2.http.GET

interface AccountApi {

  @GET("account")
  fun getAccountInfo(): Observable<FLResult<UserAccountInfo>>

  companion object {

    // A getter, not a stored value: every access calls provideApi again.
    val api: AccountApi
      get() = QuClient.INSTANCE.provideApi(AccountApi::class.java)

  }

}
