/*
 * Immutable screen state holding the image url, which is an empty string until initState copies in
 * the parsed extra.
 */
package cn.dralatia.filoink.media_module.image

import cn.dralatia.android.mvvmlite.IState

data class PhotoPreviewState(val url: String = "") : IState
