/*
 * Retrofit endpoints for personal and organization verification and for bank lookup. All but
 * searchBankByName wrap replies in FLResult, so only those can be passed through handle().
 */
package cn.dralatia.filoink.baselib.http.service

import cn.dralatia.filoink.baselib.dto.FLResult
import cn.dralatia.filoink.baselib.dto.auth.AuthFaceDetectUrl
import cn.dralatia.filoink.baselib.dto.auth.AuthInfoResp
import cn.dralatia.filoink.baselib.dto.auth.AuthVerifyReq
import cn.dralatia.filoink.baselib.dto.auth.BankSearchBody
import cn.dralatia.filoink.baselib.dto.auth.BankSearchList
import cn.dralatia.filoink.baselib.dto.auth.OrgInfoResponse
import cn.dralatia.filoink.baselib.dto.auth.VerifyAmountBody
import io.reactivex.Observable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.PUT

interface AuthApi {

  @PUT("auth/orgVerifyRandomAmount")
  fun verifyAmount(@Body body: VerifyAmountBody): Observable<FLResult<Unit>>

  /**
   * Restart and return-previous each send a PUT with no body.
   */
  @PUT("auth/orgReStartRandomPay")
  fun resetAmount(): Observable<FLResult<Unit>>

  @PUT("auth/orgReturnPrevious")
  fun orgVerifyReturnPrevious(): Observable<FLResult<Unit>>

  @GET("auth")
  fun getAuthInfo(): Observable<FLResult<AuthInfoResp>>

  @POST("auth/person")
  fun verifyPerson(@Body body: AuthVerifyReq): Observable<FLResult<AuthFaceDetectUrl>>

  /**
   * Overload for the same path as the typed verifyPerson, letting callers send arbitrary fields as
   * a map encoded by the configured converter.
   */
  @POST("auth/person")
  fun verifyPerson(@Body body: HashMap<String, Any>): Observable<FLResult<AuthFaceDetectUrl>>

  @GET("auth/orgInfo")
  fun getOrgInfo(): Observable<FLResult<OrgInfoResponse>>

  @POST("auth/orgInfo")
  fun verifyOrg(@Body body: HashMap<String, Any>): Observable<FLResult<Unit>>

  /**
   * Returns BankSearchList directly rather than an FLResult, and the headers for this request come
   * from the caller's headerMap on every call.
   */
  @POST("realname/rest/info/bank")
  fun searchBankByName(
    @HeaderMap headerMap: Map<String, String>,
    @Body body: BankSearchBody
  ): Single<BankSearchList>

}
