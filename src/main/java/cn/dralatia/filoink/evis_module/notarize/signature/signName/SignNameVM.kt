/*
 * Uploads either a drawn signature bitmap or a face photo file for a notarization id. Each path
 * first writes or compresses the image into the cache folder under a timestamp name. It then
 * uploads the image as a picture attachment, wraps the FileResponse with the id in a request body,
 * and posts that body to NotarizeApi. Each chain runs via subscribeOnIO and stores its outcome in
 * its own SignNameState field, so the two uploads are tracked independently.
 */
package cn.dralatia.filoink.evis_module.notarize.signature.signName

import android.graphics.Bitmap
import android.util.Log
import cn.dralatia.android.quclient.QuClient
import cn.dralatia.android.utillib.subscribeOnIO
import cn.dralatia.filoink.BaseApp
import cn.dralatia.filoink.baselib.dto.FileResponse
import cn.dralatia.filoink.baselib.dto.notarize.NotarizeBrushFaceBody
import cn.dralatia.filoink.baselib.dto.notarize.NotarizeSignNameBody
import cn.dralatia.filoink.baselib.http.AttachmentType
import cn.dralatia.filoink.baselib.http.FileRepository
import cn.dralatia.filoink.baselib.http.handle
import cn.dralatia.filoink.baselib.http.service.NotarizeApi
import cn.dralatia.filoink.bitmapUtils.BitmapUtils
import cn.dralatia.filoink.common.mvrx.BaseViewModel
import io.reactivex.Observable
import java.io.File

class SignNameVM(state: SignNameState): BaseViewModel<SignNameState>(state) {

    /**
     * Both upload paths share one API client and one file repository for this view model.
     */
    private val notarizeApi = QuClient.INSTANCE.provideApi(NotarizeApi::class.java)
    private val fileApi = FileRepository()

    fun uploadUserPicture(file: File, id: String) {
        Log.d("uploadUserPicture", "file, ${file.path}")
        val path = BaseApp.INSTANCE.cacheDir.path + "/notarize/signature"
        val fileName = System.currentTimeMillis().toString()
        // The chain runs in this order: compress, upload, build
        // NotarizeBrushFaceBody(fileResponse, id), then post. If any step fails, the chain ends
        // and the failure is recorded in uploadUserPicture.
        val observable = Observable.just(file).map { file ->
            BitmapUtils.compressImageFile(
                file,
                path,
                fileName,
                4194304L) // compress to at most 4 MB
        }.flatMap { file -> doUploadFile(file) }
        .map{ fileResponse -> NotarizeBrushFaceBody(fileResponse, id)}
        .flatMap{ body ->notarizeApi.uploadUserFacePic(body)}

        // execute turns loading, success and failure into Async values; the reducer replaces only
        // uploadUserPicture.
        observable.subscribeOnIO().execute {
            copy(uploadUserPicture = it)
        }
    }

    fun uploadSignature(bitmap: Bitmap, id: String) {
        val path = BaseApp.INSTANCE.cacheDir.path + "/notarize/signature"
        Log.d("Signature", path)
        val fileName = System.currentTimeMillis().toString()
        // The bitmap is saved to a file first because doUploadFile accepts only a File.
        // NotarizeSignNameBody takes the id first, which is the reverse of the face body's
        // argument order.
        val observable = Observable.just(bitmap).map { bitmap ->
            BitmapUtils.saveBitmap2LocalFile(
                bitmap,
                path,
                fileName)
        }.flatMap { file -> doUploadFile(file) }
            .map { fileResponse -> NotarizeSignNameBody(id, fileResponse) }
            .flatMap { body-> notarizeApi.uploadSignature(body)}

        observable.subscribeOnIO().execute {
            copy(uploadSignName = it)
        }
    }

    /**
     * Converts the repository's upload result into an Observable so both chains can flatMap it;
     * every file is sent as AttachmentType.PIC.
     */
    private fun doUploadFile(file: File): Observable<FileResponse> =
        fileApi.upload(
            file,
            AttachmentType.PIC
        ).toObservable().handle()

}
