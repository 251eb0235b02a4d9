/*
 * Describes the Retrofit endpoints for notarization: fetching a QR code for an id, submitting a
 * NotarizeRequest, paging the user's notarization list, telling the server a QR code was scanned,
 * and uploading a signature and face photos. Calls return RxJava streams carrying an FLResult.
 * notarize alone returns a Single with an untyped Any payload, and the rest return Observable.
 */
package cn.dralatia.filoink.baselib.http.service

import cn.dralatia.filoink.baselib.dto.FLResult
import cn.dralatia.filoink.baselib.dto.NotarizeRequest
import cn.dralatia.filoink.baselib.dto.forensics.RecordList
import cn.dralatia.filoink.baselib.dto.notarize.NotarizeBrushFaceBody
import cn.dralatia.filoink.baselib.dto.notarize.NotarizeOrderListVO
import cn.dralatia.filoink.baselib.dto.notarize.NotarizeQrcodeVO
import cn.dralatia.filoink.baselib.dto.notarize.NotarizeSignNameBody
import cn.dralatia.filoink.baselib.dto.notarize.RequestNotarizeID

import io.reactivex.Observable
import io.reactivex.Single

import kotlin.Unit

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * notifyServerQRCodeHasScan takes its id as a String, unlike the Long id of getNotarizeQrCode, and
 * sends the from argument under the key sourceFrom. Its reply carries a RequestNotarizeID.
 */
interface NotarizeApi {
    /**
     * 获取公证二维码
     */
    @GET("notarize/qrcode")
    fun getNotarizeQrCode(@Query("id") id: Long): Observable<FLResult<NotarizeQrcodeVO>>

    /**
     * 公证已存证至区块链
     */
    @POST("notarize")
    fun notarize(@Body notarizeRequest: NotarizeRequest): Single<FLResult<Any>>

    /**
     * 当前用户公证列表
     */
    @GET("notarize/list")
    fun notarizeList(@Query("pageNo") pageNo: Int, @Query("pageSize") pageSize: Int): Observable<FLResult<RecordList<NotarizeOrderListVO>>>

    /**
     * APP请求时，用于通知后台用户扫码
     */
    @GET("notarize/url")
    fun notifyServerQRCodeHasScan(
        @Query("id") id: String,
        @Query("sourceFrom") from: String
    ): Observable<FLResult<RequestNotarizeID>>

    /**
     * 上传签字
     */
    @POST("notarize/signature")
    fun uploadSignature(@Body notarizeSignNameBody: NotarizeSignNameBody): Observable<FLResult<Unit>>

    /**
     * 上传视频公证搜集的照片
     */
    @POST("notarize/brushFace")
    fun uploadUserFacePic(@Body notarizeBrushFaceBody: NotarizeBrushFaceBody): Observable<FLResult<Unit>>
}
