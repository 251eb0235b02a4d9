/*
 * Retrofit endpoints for forensic records: multipart upload, confirmation, paged list, details,
 * rename, delete, remaining RTMP time, RTMP stop and web snapshot creation. All but
 * createWebSnapShot reply with Observable<FLResult<...>>, which handle() can unwrap.
 */
package cn.dralatia.filoink.baselib.http.service

import cn.dralatia.filoink.baselib.dto.FLResult
import cn.dralatia.filoink.baselib.dto.forensics.ForensicsDelete
import cn.dralatia.filoink.baselib.dto.forensics.ForensicsDetail
import cn.dralatia.filoink.baselib.dto.forensics.ForensicsInfo
import cn.dralatia.filoink.baselib.dto.forensics.GetRemainingTimeVO
import cn.dralatia.filoink.baselib.dto.forensics.RecordList
import cn.dralatia.filoink.baselib.dto.forensics.RenameForensicsDTO
import cn.dralatia.filoink.baselib.dto.forensics.StopRtmpDTO
import cn.dralatia.filoink.baselib.dto.forensics.StopRtmpResp
import cn.dralatia.filoink.baselib.dto.forensics.UploadForensics
import cn.dralatia.filoink.baselib.dto.forensics.UploadForensicsResp
import cn.dralatia.filoink.baselib.dto.forensics.WebSnapshotDTO
import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Query

interface ForensicsApi {

  /**
   * Text fields go out as separate named parts, and Retrofit skips any part whose value is null,
   * so url, lat, lng, position, caseId and files may be left out. The files part has no name here
   * because MultipartBody.Part carries its own.
   */
  @Multipart
  @POST("forensics")
  fun uploadForensicsInfo(
    @Part("name") name: RequestBody,
    @Part("type") type: RequestBody,
    @Part("url") url: RequestBody? = null,
    @Part("lat") lat: RequestBody? = null,
    @Part("lng") lng: RequestBody? = null,
    @Part("position") position: RequestBody? = null,
    @Part("caseId") caseId: Long?,
      @Part
      files: MultipartBody.Part?
  ): Observable<FLResult<UploadForensicsResp>>

  /**
   * Each list becomes a repeated query parameter, for example typeList=1&typeList=2. A null pageNo
   * or pageSize is omitted.
   */
  @GET("forensics/list")
  fun getForensicsList(
    @Query("typeList") type: List<Int>,
    @Query("statusList") statusList: List<Int>,
    @Query("pageNo") pageNo: Int?,
    @Query("pageSize") pageSize: Int?
  ): Observable<FLResult<RecordList<ForensicsInfo>>>

  /**
   * A null caseId is left out of the query.
   */
  @GET("forensics/details")
  fun getForensicsDetail(
      @Query("id") id: Long,
      @Query("caseId") caseId: Long?
  ): Observable<FLResult<ForensicsDetail>>

  @PUT("forensics/delete")
  fun deleteForensics(
    @Body
    delete: ForensicsDelete
  ): Observable<FLResult<Any>>

  @PUT("forensics/rename")
  fun rename(@Body body: RenameForensicsDTO): Observable<FLResult<ForensicsDetail>>

  @GET("forensics/getRemainingTime")
  fun getMaxRtmpTime(): Observable<FLResult<GetRemainingTimeVO>>

  @PUT("forensics/stopRtmp")
  fun stopRtmp(@Body body: StopRtmpDTO): Observable<FLResult<StopRtmpResp>>

  /**
   * Same path as the upload, but a PUT with an UploadForensics body instead of multipart.
   */
  @PUT("forensics")
  fun confirmForensics(@Body body: UploadForensics): Observable<FLResult<Any>>

  /**
   * 创建网页截图
   * 这个接口不需要返回值
   */
  @POST("node/snapshot")
  fun createWebSnapShot(@Body body: WebSnapshotDTO): Observable<Unit>


  companion object {
    const val INVALID_ID = -123123L
  }
}
