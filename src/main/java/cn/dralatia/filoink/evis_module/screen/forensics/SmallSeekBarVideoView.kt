/*
 * Video player view that keeps VideoPlayerView's behaviour but supplies a layout with a small seek
 * bar, by overriding getLayoutId.
 */
package cn.dralatia.filoink.evis_module.screen.forensics

import android.content.Context
import android.util.AttributeSet

import cn.dralatia.filoink.R
import cn.dralatia.filoink.media_module.videoPlayer.VideoPlayerView

/**
 *@description:  SmallSeekBar
 *@name SmallSeekBarVideoView.kt
 *@package cn.dralatia.filoink.evis_module.screen.forensics
 */
class SmallSeekBarVideoView : VideoPlayerView {
    /**
     * Both constructors only pass their arguments to the parent; the layout id is the only change.
     */
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun getLayoutId(): Int {
        return R.layout.view_gsy_base_video_player_small_seek_bar
    }
}
