/*
 * View model for the preview screen, seeded with a default PhotoPreviewState whose url is empty.
 */
package cn.dralatia.filoink.media_module.image

import cn.dralatia.android.mvvmlite.BaseViewModel

class PhotoPreviewViewModel : BaseViewModel<PhotoPreviewState>(PhotoPreviewState())
