/*
 * Declares a single Retrofit endpoint that posts a SessionRequest and returns a Single wrapping an
 * untyped FLResult payload.
 */
package cn.dralatia.filoink.baselib.http.service

import cn.dralatia.filoink.baselib.dto.FLResult
import cn.dralatia.filoink.baselib.dto.SessionRequest

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.POST

interface SessionApi {

    /**
     * 请求 session
     */
    @POST("session")
    fun session(@Body body: SessionRequest): Single<FLResult<Any>>
}
