/*
 * Retrofit endpoints for evidence records: paged listing, details, delete, rename, notarization
 * info and result, and confirmation lookup. Each returns Observable<FLResult<...>>, which handle()
 * can unwrap.
 */
package cn.dralatia.filoink.baselib.http.service

import cn.dralatia.filoink.baselib.dto.FLResult
import cn.dralatia.filoink.baselib.dto.evidence.EvidenceConfirmationVO
import cn.dralatia.filoink.baselib.dto.evidence.EvidenceDetailsVO
import cn.dralatia.filoink.baselib.dto.evidence.EvidenceId
import cn.dralatia.filoink.baselib.dto.evidence.EvidenceListVO
import cn.dralatia.filoink.baselib.dto.evidence.EvidenceNotarizeVO
import cn.dralatia.filoink.baselib.dto.evidence.NotarizeEvidenceDTO
import cn.dralatia.filoink.baselib.dto.forensics.RecordList
import cn.dralatia.filoink.baselib.dto.forensics.RenameForensicsDTO
import cn.dralatia.filoink.baselib.dto.notarize.EvidenceNotarizeResultVO
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

interface EvidenceApi {

  @GET("evidence/details")
  fun detail(@Query("id") id: Long): Observable<FLResult<EvidenceDetailsVO>>

  /**
   * pageNum is sent under the query name pageNo. Leaving out isCreateTimeAsc when calling from
   * Kotlin sends false.
   */
  @GET("evidence/list")
  fun list(
    @Query("pageNo") pageNum: Int,
    @Query("pageSize") pageSize: Int,
    @Query("isCreateTimeAsc") isCreateTimeAsc: Boolean = false,
  ): Observable<FLResult<RecordList<EvidenceListVO>>>

  /**
   * Deletion is a PUT carrying an EvidenceId body, not an HTTP DELETE.
   */
  @PUT("evidence/delete")
  fun delete(@Body body: EvidenceId): Observable<FLResult<Any>>

  /**
   * getNotarizeInfo and postNotarizeResult take the same NotarizeEvidenceDTO body and differ only
   * in path and reply type.
   */
  @POST("evidence/notarize/info")
  fun getNotarizeInfo(@Body body: NotarizeEvidenceDTO): Observable<FLResult<EvidenceNotarizeVO>>

  @POST("evidence/notarize/result")
  fun postNotarizeResult(@Body body: NotarizeEvidenceDTO): Observable<FLResult<EvidenceNotarizeResultVO>>

  /**
   * Shares RenameForensicsDTO with ForensicsApi.rename but replies with the evidence detail.
   */
  @PUT("evidence/rename")
  fun rename(@Body body: RenameForensicsDTO): Observable<FLResult<EvidenceDetailsVO>>

  @GET("evidence/confirmation")
  fun getEvidenceConfirmation(
      @Query("id") id: Long,
      @Query("type") type: Int
  ): Observable<FLResult<EvidenceConfirmationVO>>

}
