/*
 * Writes a bitmap to a file as a quality-100 JPEG inside an RxJava Single, which emits the same
 * file once writing finishes.
 */
package cn.dralatia.filoink.media_module.imageCrop

import android.graphics.Bitmap
import io.reactivex.Single
import java.io.File
import java.io.FileOutputStream

class ImageCropRepository {

    /**
     * Nothing is written until the Single is subscribed. Any throwable from opening, compressing,
     * flushing or closing is sent to onError instead of being thrown to the caller.
     */
    fun saveToLocal(bitmap: Bitmap, file: File): Single<File> {
        return Single.create {
            try {
                val out = FileOutputStream(file)
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                out.flush()
                out.close()
                it.onSuccess(file)
            } catch (e: Throwable) {
                it.onError(e)
            }
        }
    }
}
