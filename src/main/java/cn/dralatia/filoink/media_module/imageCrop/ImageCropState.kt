/*
 * State for the crop screen: the saved crop file, which is null at first, the save request, and a
 * bitmap load request. Both requests start Uninitialized.
 */
package cn.dralatia.filoink.media_module.imageCrop

import android.graphics.Bitmap
import cn.dralatia.android.mvvmlite.Async
import cn.dralatia.android.mvvmlite.IState
import java.io.File

data class ImageCropState(
    val file: File? = null,
    val cropRequest: Async<File> = Async.Uninitialized,
    val loadRequest: Async<Bitmap> = Async.Uninitialized
) : IState
