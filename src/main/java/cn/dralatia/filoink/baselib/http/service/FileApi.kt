/*
 * Retrofit calls for attachment upload and for raw streamed download.
 */
package cn.dralatia.filoink.baselib.http.service

import cn.dralatia.filoink.baselib.dto.FLResult
import cn.dralatia.filoink.baselib.dto.FileResponse
import io.reactivex.Observable
import io.reactivex.Single
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

interface FileApi {

  /**
   * A null type is left out of the query string by Retrofit.
   */
  @Multipart
  @POST("attachment")
  fun file(
    @Part multipartBody: MultipartBody.Part,
    @Query("type") type: Int? = null,
    ): Single<FLResult<FileResponse>>

  /**
   * Streams from a full URL: the body is not buffered, so the caller must read it and close it.
   */
  @GET
  @Streaming
  fun stream(@Url url: String): Observable<ResponseBody>

}
