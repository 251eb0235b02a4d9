/*
 * Requests and verifies email and phone codes. Every call yields Single<FLResult<Any>>, so
 * handle() passes through whatever data arrives, or Unit when it is null.
 */
package cn.dralatia.filoink.baselib.http.service

import cn.dralatia.filoink.baselib.dto.FLResult
import cn.dralatia.filoink.baselib.dto.GetEmailCodeRequest
import cn.dralatia.filoink.baselib.dto.GetSmsCodeRequest
import cn.dralatia.filoink.baselib.dto.VerifySmsCodeRequest
import cn.dralatia.filoink.baselib.dto.account.VerifyEmailBody
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST

interface CodeApi {

  /**
   * code is overloaded, and the argument's request type picks the email or phone path at compile
   * time.
   */
  @POST("code/email")
  fun code(@Body body: GetEmailCodeRequest): Single<FLResult<Any>>

  @POST("code/phone")
  fun code(@Body body: GetSmsCodeRequest): Single<FLResult<Any>>

  @POST("code/phoneVerify")
  fun verifyCode(@Body body: VerifySmsCodeRequest): Single<FLResult<Any>>

  @POST("code/emailVerify")
  fun verifyEmail(@Body body: VerifyEmailBody): Single<FLResult<Any>>

}
