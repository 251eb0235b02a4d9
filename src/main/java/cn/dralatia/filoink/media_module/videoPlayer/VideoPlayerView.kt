/*
 * Customises the GSY standard player with a fixed layout, a play button whose selected state
 * tracks playback, and a time label updated on each progress tick. Each changeUiTo override runs
 * the library's own UI change first, then marks iv_play as selected only in the playing state.
 * Empty overrides turn off the brightness, volume and seek dialogs and the timer that hides the
 * controls, so the controls stay on screen.
 */
package cn.dralatia.filoink.media_module.videoPlayer

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import cn.dralatia.filoink.R
import com.shuyu.gsyvideoplayer.utils.CommonUtil
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

@Suppress("UNUSED_PARAMETER")
open class VideoPlayerView : StandardGSYVideoPlayer {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun changeUiToCompleteShow() {
        super.changeUiToCompleteShow()
        findViewById<ImageView>(R.id.iv_play)?.let {
            it.isSelected = false
        }
    }

    override fun setProgressAndTime(progress: Int, secProgress: Int, currentTime: Int, totalTime: Int, forceChange: Boolean) {
        super.setProgressAndTime(progress, secProgress, currentTime, totalTime, forceChange)
        Log.d("setProgressAndTime","progress :$progress , secProgress, currentTime $currentTime, totalTime:$totalTime, forceChange")
        // curr_time must exist in the layout; the label reads as current/total, with both values
        // formatted by CommonUtil.stringForTime.
        findViewById<TextView>(R.id.curr_time).text = CommonUtil.stringForTime(currentTime) + "/" + CommonUtil.stringForTime(totalTime)
    }

    override fun changeUiToNormal() {
        super.changeUiToNormal()
        findViewById<ImageView>(R.id.iv_play)?.let {
            it.isSelected = false
        }
    }

    override fun startDismissControlViewTimer() {

    }

    override fun changeUiToPlayingShow() {
        super.changeUiToPlayingShow()
        findViewById<ImageView>(R.id.iv_play)?.let {
            it.isSelected = true
        }
    }

    override fun changeUiToPauseShow() {
        super.changeUiToPauseShow()
        findViewById<ImageView>(R.id.iv_play)?.let {
            it.isSelected = false
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.view_gsy_base_video_player
    }

    override fun showBrightnessDialog(percent: Float) {

    }

    override fun showProgressDialog(deltaX: Float, seekTime: String?, seekTimePosition: Int, totalTime: String?, totalTimeDuration: Int) {

    }

    override fun showVolumeDialog(deltaY: Float, volumePercent: Int) {

    }

    /**
     * Kotlin runs this block after the superclass constructor; the safe call skips the wiring when
     * iv_play is not in the view tree.
     */
    init {
        // 设置播放按钮click
        findViewById<ImageView>(R.id.iv_play)?.let {
            it.setOnClickListener { clickStartIcon() }
        }
    }

    fun stop() {
        // toggle playback unless the player is already paused
        if(this.isInPlayingState() && this.mCurrentState != CURRENT_STATE_PAUSE) {
            clickStartIcon()
        }
    }
}
