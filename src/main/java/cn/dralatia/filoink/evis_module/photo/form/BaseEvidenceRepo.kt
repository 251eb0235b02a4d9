/*
 * Wraps the forensics and evidence HTTP APIs for the capture screens, turning each action (upload,
 * live push, confirm, rename, delete, notarize) into an RxJava Observable. Text fields become
 * plain-text request parts and the optional file becomes a multipart "files" part, with photos
 * compressed first into the cache directory. When an action's stream emits, the repo posts an
 * event on LiveEventBus under a string key so that list screens can refresh or update one item.
 * The companion holds name validation and cache file-path helpers that are also used outside the
 * class.
 */
package cn.dralatia.filoink.evis_module.photo.form

import android.content.Context
import cn.dralatia.android.quclient.QuClient
import cn.dralatia.android.quuikit.toast.showToast
import cn.dralatia.android.utillib.subscribeOnIO
import cn.dralatia.filoink.BaseApp
import cn.dralatia.filoink.baselib.dto.FLResult
import cn.dralatia.filoink.baselib.dto.constants.EvidencePagerType
import cn.dralatia.filoink.baselib.dto.constants.ForensicsType
import cn.dralatia.filoink.baselib.dto.evidence.EvidenceId
import cn.dralatia.filoink.baselib.dto.evidence.NotarizeEvidenceDTO
import cn.dralatia.filoink.baselib.dto.forensics.ForensicsDelete
import cn.dralatia.filoink.baselib.dto.forensics.RenameForensicsDTO
import cn.dralatia.filoink.baselib.dto.forensics.StopRtmpDTO
import cn.dralatia.filoink.baselib.dto.forensics.StopRtmpResp
import cn.dralatia.filoink.baselib.dto.forensics.UploadForensics
import cn.dralatia.filoink.baselib.dto.forensics.UploadForensicsResp
import cn.dralatia.filoink.baselib.dto.forensics.WebSnapshotDTO
import cn.dralatia.filoink.baselib.dto.notarize.EvidenceNotarizeResultVO
import cn.dralatia.filoink.baselib.http.handle
import cn.dralatia.filoink.baselib.http.service.EvidenceApi
import cn.dralatia.filoink.baselib.http.service.ForensicsApi
import cn.dralatia.filoink.baselib.spf.SpfDelight
import cn.dralatia.filoink.bitmapUtils.BitmapUtils
import cn.dralatia.filoink.evis_module.audio.form.SimpleLocationInfo
import cn.dralatia.filoink.evis_module.constants.EvidenceConfirmationEvent
import cn.dralatia.filoink.evis_module.constants.EvidenceDeleteEvent
import cn.dralatia.filoink.evis_module.constants.EvidenceNotarizeEvent
import cn.dralatia.filoink.evis_module.constants.EvidenceRenameEvent
import cn.dralatia.filoink.qulocation.QuLocation
import com.jeremyliao.liveeventbus.LiveEventBus
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

/**
 * Open so screen-specific repos can extend it; it holds no mutable state besides the two API
 * proxies created when an instance is constructed.
 */
open class BaseEvidenceRepo {

    /**
     * Used by photo, live-stream and web capture alike; a null lat, lng, position, url or file
     * becomes a null part for that field.
     */
    private fun uploadEvidenceRelativeInfo(
        name: String,
        file: File? = null,
        type: ForensicsType,
        lat: String? = null,
        lng: String? = null,
        position: String?= null,
        url: String? = null,
        caseId: Long?
    ): Observable<UploadForensicsResp> {
        // The name and type text are non-null, so createBody returns a body for them and the `!!`
        // holds.
        return forensicsApi.uploadForensicsInfo(
            createBody(name)!!,
            createBody(type.type.toString())!!,
            createBody(url),
            createBody(lat),
            createBody(lng),
            createBody(position),
            caseId,
            file?.toFormData()
        ).handle().subscribeOnIO()
    }

    /**
     * A null input gives a null part instead of an empty text body.
     */
    private fun createBody(content: String?): RequestBody? {
        if (content == null) return null
        return RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), content)
    }

    /**
     * Only photos with a file are compressed; any other type, or a null file, is returned
     * unchanged.
     */
    private fun compressWhenOverSize(file: File?, type: ForensicsType): File? {
        return if (type == ForensicsType.Photo && file != null) {
            val targetPath = getFilePath(BaseApp.INSTANCE, ForensicsType.Photo)
            // The target path comes from getFilePath, e.g. <cacheDir>/forensics/type_<photo
            // type>/<millis>, and 1024 * 1024 = 1,048,576 is passed as the size argument.
            BitmapUtils.compressImageFile(file, targetPath,"temp.jpg", 1024 * 1024.toLong())
        } else file
    }

    /**
     * 上传图片存证
     */
    fun uploadPhotoForensics(
        name: String,
        type: ForensicsType,
        lat: String? = null,
        lng: String?= null,
        url: String?= null,
        position: String?= null,
        file: File? = null,
        caseId: Long?): Observable<UploadForensicsResp> {
        // Starting from just(1) puts the compression inside flatMap, so it runs on subscription
        // and under the IO scheduler rather than on the caller's thread.
        return Observable.just(1)
            .flatMap {
                val compressFile = compressWhenOverSize(file, type)

                uploadEvidenceRelativeInfo(
                    name,
                    compressFile,
                    type,
                    lat,
                    lng,
                    position,
                    url,
                    caseId
                )
            }.subscribeOnIO().doOnNext {
                // Each successful upload asks the EVIDENCE_QZ list to reload.
                notifyEvidenceListRefresh(EvidencePagerType.EVIDENCE_QZ)
            }
    }

    /**
     * 获取服务器视频时长
     */
    fun getMaxRtmpSeconds(): Observable<Long>{
        return forensicsApi.getMaxRtmpTime().subscribeOnIO().handle().map {
            it.remainingSeconds
        }
    }

    /**
     * 请求直播推流地址
     */
    fun requestRtmpUrl(
        name: String,
        lat: Double?,
        lng: Double?,
        position: String?,
        type: ForensicsType, caseId: Long?): Observable<UploadForensicsResp> {

        // All three location values are required; for example, lat and lng present but position
        // null gives an error telling the user that location is still being fetched.
        return if (lat == null || lng == null || position == null)
            Observable.error(Throwable("正在获取定位信息，请稍后"))
        else uploadEvidenceRelativeInfo(name, null,type, lat.toString(), lng.toString(), position, caseId = caseId)
    }

    /**
     * 停止rtmp推送
     */
    fun stopRtmp(evidenceID: Long,): Observable<FLResult<StopRtmpResp>> {
        // Returned without handle() or subscribeOnIO(), so the caller picks the thread and unwraps
        // the FLResult itself.
        return forensicsApi.stopRtmp(StopRtmpDTO(evidenceID))
    }

    /**
     * 确认取证
     */
    fun confirmPhotoForensics(id: Long): Observable<Long> {

        // The server reply is discarded and the input id is emitted; no list refresh is posted,
        // unlike confirmForensics.
        return forensicsApi
            .confirmForensics(UploadForensics(id))
            .map {
                id
            }
    }

    /**
     * 停止推流
     */
    fun confirmForensics(id: Long): Observable<Long> {
        // Stopping the push must finish first: confirmForensics is only requested after stopRtmp
        // emits, and the stopRtmp result itself is ignored.
        return Observable.just(1).subscribeOnIO().flatMap {
            forensicsApi.stopRtmp(StopRtmpDTO(id))
        }.flatMap {
            forensicsApi.confirmForensics(UploadForensics(id))
        }.handle().subscribeOnIO().map { id }.doOnNext {
            notifyEvidenceListRefresh(EvidencePagerType.EVIDENCE_QZ)
        }
    }

    /**
     * 发起网页快照
     */
    fun submitWebForensics(name: String, url: String, caseId: Long?): Observable<UploadForensicsResp> {

        // The web snapshot task needs the id returned by the upload, so it is started from
        // doOnNext.
        return uploadEvidenceRelativeInfo(name, null, ForensicsType.Web, url = url, caseId = caseId).doOnNext {

            //网页取证创建快照任务
            forensicsApi.createWebSnapShot(
                WebSnapshotDTO(forensicId = it.id.toString(),
                    url = url,
                    token = SpfDelight.INSTANCE.state.login.token)
            ).subscribe({ }, { })

        }.doOnNext {
            notifyEvidenceListRefresh(EvidencePagerType.EVIDENCE_QZ)
        }
    }

    /**
     * 获取定位信息
     */
    fun locate(ctx: Context): Observable<SimpleLocationInfo> {
        // Requests a single fix with an address and converts the library's location into
        // SimpleLocationInfo.
        return QuLocation.Builder(ctx.applicationContext)
            .interval(1000L)
            .onceLocation(true)
            .needAddress(true)
            .build()
            .locate()
            .map { amapLocation -> SimpleLocationInfo.convert(amapLocation) }
    }

    /**
     * 获取 file
     */
    private fun File.toFormData(): MultipartBody.Part {
        // The part is sent as field "files" with the name "file.<extension>", so photo.jpg goes up
        // as "file.jpg" and the local name is not sent.
        val reqBody = RequestBody.create(MediaType.parse("multipart/form-data"), this)
        return MultipartBody.Part.createFormData("files", "file.$extension", reqBody)
    }

    /**
     * 存证重命名的接口
     */
    fun reName(name: String,
               id: Long,
               caseId: Long?,
               type: EvidencePagerType): Observable<Any> {

        // Built before the request so that the success callback can post it on "EVIS_RE_NAME".
        val event = EvidenceRenameEvent(type, id, name)

        val renameDTO = RenameForensicsDTO(id, name, caseId)

        // EVIDENCE_CZ items are renamed through evidenceApi, every other pager type through
        // forensicsApi; map {it} only widens the result to Observable<Any>.
        return if (type == EvidencePagerType.EVIDENCE_CZ)
            evidenceApi.rename(renameDTO).handle().doOnNext {
                LiveEventBus.get<Any>("EVIS_RE_NAME").post(event)
            }.map {it}
        else forensicsApi.rename(renameDTO).handle().doOnNext {
            LiveEventBus.get<Any>("EVIS_RE_NAME").post(event)
        }.map {it}
    }

    private val forensicsApi = QuClient.INSTANCE.provideApi(ForensicsApi::class.java)

    private val evidenceApi = QuClient.INSTANCE.provideApi(EvidenceApi::class.java)

    /**
     * 刷新存证列表布局
     */
    private fun notifyEvidenceListRefresh(pagerType: EvidencePagerType) {
        // Subscribers receive the pager type and can decide whether their list is affected.
        LiveEventBus.get<Any>("EVIS_REFRESH_LIST").post(pagerType)
    }

    /**
     * 删除操作，存证类型区分接口
     * 成功，发送eventbus
     */
    fun deleteEvidence(evidenceId: Long, pagerType: EvidencePagerType): Observable<Any> {
        val event = EvidenceDeleteEvent(pagerType, evidenceId)
        // Same split as reName: EVIDENCE_CZ uses the evidence delete endpoint, all others use the
        // forensics one.
        val task = if (pagerType == EvidencePagerType.EVIDENCE_CZ)
            evidenceApi.delete(EvidenceId(evidenceId))
        else
            forensicsApi.deleteForensics(ForensicsDelete(evidenceId))
        return task
            .handle()
            .subscribeOnIO()
            .doOnNext {
                // Posted only after the delete response passes handle(), so a failed delete sends
                // no event.
                LiveEventBus.get<Any>("EVIS_DELETE").post(event)
            }
    }

    fun getConfirmationUrl(evidenceId: Long, pagerType: EvidencePagerType): Observable<String> {
        // Emits the confirmation download URL and broadcasts it with the item id on
        // "EVIS_GET_CONFIRMATION".
        return evidenceApi.getEvidenceConfirmation(evidenceId, pagerType.type)
            .handle().subscribeOnIO().map { it.confirmationDownloadUrl
        }.doOnNext {
            val event = EvidenceConfirmationEvent(pagerType, evidenceId, it)
            LiveEventBus.get<Any>("EVIS_GET_CONFIRMATION").post(event)
        }
    }

    companion object {
        /**
         * 验证取证文件名是否合法
         * 名称：由字母、汉字、数字组成，不超过20字符
         */
        fun isForensicsNameValid(name: String) =
            name.matches(Regex("[a-zA-Z0-9\\u4e00-\\u9fa5]{1,20}"))

        fun invalidNameToast(context: Context) {
            context.showToast("取证名称由字母、汉字、数字组成，不超过20字符")
        }

        /**
         * 获取文件保存路径
         */
        fun getFilePath(
            ctx: Context,
            type: ForensicsType,
            extension: String? = null
        ): String {

            // A null or blank extension gives a bare timestamp name, while extension "mp4" at
            // millis 12345 gives "12345.mp4".
            val fileName =
                if (extension.isNullOrBlank()) System.currentTimeMillis().toString() else "${System.currentTimeMillis()}.$extension"
            // Only a path string is built; the forensics/type_<n> directories are not created
            // here.
            return "${ctx.applicationContext.cacheDir.absolutePath}/forensics/type_${type.type}/$fileName"
        }

        /**
         * 名称为空时，使用默认名称
         */
        fun getEvidenceName(name: String?, defName: String): String {
            // A whitespace-only name such as "  " also falls back to defName.
            return if (name.isNullOrBlank()) {
                defName
            } else name
        }
    }

    fun notarize(id: Long, pagerType: EvidencePagerType): Observable<EvidenceNotarizeResultVO> {

        val type = pagerType.type
        // On success the notarize event carries the returned confirmationDownloadUrl on
        // "EVIS_NOTARIZE".
        return evidenceApi.postNotarizeResult(NotarizeEvidenceDTO(id, type)).subscribeOnIO().handle().doOnNext {
            val event = EvidenceNotarizeEvent(pagerType, id, it.confirmationDownloadUrl)
            LiveEventBus.get<Any>("EVIS_NOTARIZE").post(event)
        }
    }

}
