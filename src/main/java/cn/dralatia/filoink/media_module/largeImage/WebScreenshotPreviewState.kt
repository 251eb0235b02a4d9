/*
 * Holds the preview page's state; progress drives the progress bar and saveRequest the save
 * toasts, each starting idle or uninitialized.
 */
package cn.dralatia.filoink.media_module.largeImage

import cn.dralatia.android.mvvmlite.Async
import cn.dralatia.android.mvvmlite.IState
import cn.dralatia.filoink.media_module.largeImage.progressbar.ProgressBar

data class WebScreenshotPreviewState(
    val progress: ProgressBar.State = ProgressBar.State.IDLE(),
    val seeRawRequest: Async<Float> = Async.Uninitialized,
    val saveRequest: Async<Unit> = Async.Uninitialized
) : IState
