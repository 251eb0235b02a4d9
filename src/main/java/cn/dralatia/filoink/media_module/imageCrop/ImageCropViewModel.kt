/*
 * Saves the current crop of a CropImageView to a new temporary JPEG in the app's cache directory
 * through ImageCropRepository. The save progress is recorded in cropRequest, which the activity
 * observes.
 */
package cn.dralatia.filoink.media_module.imageCrop

import cn.dralatia.android.mvvmlite.BaseViewModel
import cn.dralatia.android.utillib.io2main
import com.theartofdev.edmodo.cropper.CropImageView
import java.io.File

class ImageCropViewModel : BaseViewModel<ImageCropState>(ImageCropState()) {


    private val repository = ImageCropRepository()

    fun cropImage(target: CropImageView) {
        val context = target.context
        // createTempFile runs right away on the calling thread, so a failure here throws before
        // any Rx chain exists and never reaches cropRequest.
        val file = File.createTempFile("_crop_image_", ".jpg", context.cacheDir)
        repository.saveToLocal(target.croppedImage, file)
            .io2main()
            .execute {
            // Each emission sets both file, read through it(), and cropRequest from the same
            // Async.
            copy(
                file = it(),
                cropRequest = it
            )
        }
    }
}
