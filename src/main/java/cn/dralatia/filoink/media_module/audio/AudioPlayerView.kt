/*
 * Audio player built on the standard video player base class, with its own layout and with the
 * seek progress popup suppressed. The play button's selected flag mirrors playback: each of the
 * four UI-state overrides runs the base behavior first, then marks iv_play selected only in the
 * playing state. triggerPlay lets outside click handlers reuse the base class's start/pause
 * toggle.
 */
package cn.dralatia.filoink.media_module.audio

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

import cn.dralatia.filoink.R

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

class AudioPlayerView : StandardGSYVideoPlayer {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun getLayoutId(): Int {
        return R.layout.view_gsy_base_audio_player
    }

    /**
     * Left empty, so dragging to seek shows no progress popup.
     */
    override fun showProgressDialog(
            deltaX: Float,
            seekTime: String,
            seekTimePosition: Int,
            totalTime: String,
            totalTimeDuration: Int
            ) {
    }

    /**
     * Returns the same view as getPlayerButton().
     */
    fun getPlayBtn(): View = findViewById<ImageView>(R.id.iv_play)

    fun triggerPlay() {
        clickStartIcon()
    }

    override fun changeUiToCompleteShow() {
        super.changeUiToCompleteShow()
        // The safe call skips the flag update if iv_play is not found.
        findViewById<ImageView>(R.id.iv_play)?.isSelected = false
    }

    override fun changeUiToNormal() {
        super.changeUiToNormal()
        findViewById<ImageView>(R.id.iv_play)?.isSelected = false
    }

    override fun changeUiToPlayingShow() {
        super.changeUiToPlayingShow()
        findViewById<ImageView>(R.id.iv_play)?.isSelected = true
    }

    override fun changeUiToPauseShow() {
        super.changeUiToPauseShow()
        findViewById<ImageView>(R.id.iv_play)?.isSelected = false
    }

    fun getPlayerButton() : View {
        return findViewById<ImageView>(R.id.iv_play)
    }
}
