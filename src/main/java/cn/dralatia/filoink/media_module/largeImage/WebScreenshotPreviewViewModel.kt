/*
 * Downloads a remote file into a given local file while publishing fractional progress into view
 * state, and separately copies an image loader's file to external storage. In download, the
 * response body goes through saveToLocal, which emits written bytes over content length after each
 * chunk; the doOn callbacks map those events to ProgressBar states. In save, QuImageLoader fetches
 * the file, saveToSDCard copies it, and the outcome lands in saveRequest.
 */
package cn.dralatia.filoink.media_module.largeImage

import android.content.Context
import android.os.Environment
import cn.dralatia.android.mvvmlite.BaseViewModel
import cn.dralatia.android.quclient.QuClient
import cn.dralatia.android.quuikit.imageloader.QuImageLoader
import cn.dralatia.android.utillib.io2main
import cn.dralatia.filoink.baselib.http.service.FileApi
import cn.dralatia.filoink.media_module.largeImage.progressbar.ProgressBar
import io.reactivex.Observable
import io.reactivex.Single
import okhttp3.ResponseBody
import java.io.File
import java.io.FileOutputStream

class WebScreenshotPreviewViewModel :
    BaseViewModel<WebScreenshotPreviewState>(WebScreenshotPreviewState()) {

    private val fileApi: FileApi = QuClient.INSTANCE.provideApi(FileApi::class.java)

    fun download(rawUrl: String, outputFile: File) {
        // flatMap turns the single response body into a stream of progress fractions produced by
        // saveToLocal.
        val observable = fileApi.stream(rawUrl).flatMap {
            saveToLocal(it, outputFile)
        }
        val io2main = observable.io2main()
            .doOnError {
                setState { copy(progress = ProgressBar.State.FAILED) }
            }
            .doOnNext {
                setState { copy(progress = ProgressBar.State.DOWNLOADING(it)) }
            }
            .doOnComplete {
                setState { copy(progress = ProgressBar.State.SUCCEED) }
            }
        // The request that execute reports is kept in state as seeRawRequest, separate from the
        // progress field.
        io2main.execute({ it }) {
            copy(seeRawRequest = it)
        }
    }

    fun save(context: Context, rawUrl: String) {
        val single = QuImageLoader.Builder(context).create()
            .getFile(rawUrl)
            .flatMap { saveToSDCard(it) }
        single.io2main().execute({ it }) {
            copy(saveRequest = it)
        }
    }

    private fun saveToLocal(responseBody: ResponseBody, file: File): Observable<Float> {
        val buffer = ByteArray(2048)
        // currentLength sits outside the create block, so it keeps accumulating across every chunk
        // read.
        var currentLength = 0
        return Observable.create<Float> { emitter ->
            try {
                responseBody.byteStream().use { inputStream ->
                    FileOutputStream(file).use { outputStream ->
                        while (true) {
                            val read = inputStream.read(buffer)
                            // read returns -1 at end of stream, so any non-positive count
                            // completes the stream.
                            if (read <= 0) {
                                emitter.onComplete()
                                break
                            }
                            outputStream.write(buffer, 0, read)
                            currentLength += read
                            // For example, 4096 of 8192 bytes written emits 0.5.
                            emitter.onNext(
                                calProgress(
                                    currentLength,
                                    responseBody.contentLength()
                                )
                            )
                        }
                    }
                }
            } catch (t: Throwable) {
                // Errors from opening, reading or writing reach download's doOnError, which sets
                // the FAILED state.
                emitter.onError(t)
            }
        }
    }

    private fun saveToSDCard(file: File): Single<Unit> {
        return Single.create { emitter ->
            try {
                val fileName =
                    Environment.getExternalStorageDirectory().toString() + File.separator +
                            "filoink-download" + File.separator + file.name + ".jpg"
                // Overwrite is true, so an existing file with the same name is replaced.
                file.copyTo(File(fileName), true)
                emitter.onSuccess(Unit)
            } catch (t: Throwable) {
                emitter.onError(t)
            }
        }
    }

    private fun calProgress(currentLength: Int, contentLength: Long): Float {
        // A reported length of -1 or 0 gives 0 instead of dividing by it.
        if (contentLength <= 0) return 0f
        return currentLength.toFloat() / contentLength
    }
}
