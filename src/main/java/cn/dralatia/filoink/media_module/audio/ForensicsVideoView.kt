/*
 * Video player with its own layout, two labeled action buttons and a play button whose clicks go
 * to a listener set from outside. Both constructors attach the same click handler to iv_play. That
 * handler reads playVideoClickLi only when clicked, so playerButtonClick can be called at any time
 * after construction; until then, clicks do nothing. render() sets the two button labels and their
 * throttled actions. The brightness, volume and seek popups are suppressed. As with the audio
 * player, iv_play is selected only while playing, and togglePlay lets the listener start or pause
 * playback.
 */
package cn.dralatia.filoink.media_module.audio

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import cn.dralatia.filoink.R
import cn.dralatia.filoink.extensions.throttleFirstClick

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

class ForensicsVideoView : StandardGSYVideoPlayer {
    constructor(context: Context) : super(context) {
        findViewById<AppCompatImageView>(R.id.iv_play)?.apply {
            setOnClickListener {
                playVideoClickLi?.invoke(this@ForensicsVideoView)
            }
        }
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        findViewById<AppCompatImageView>(R.id.iv_play)?.apply {
            setOnClickListener {
                playVideoClickLi?.invoke(this@ForensicsVideoView)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.view_gsy_forensics_video_player
    }

    /**
     * Each call sets the labels and installs the click actions through throttleFirstClick.
     */
    fun render(
            reRecordText: String,
            onReRecordBtnClick: () -> Unit,
            finishText: String,
            onFinishBtnClick: ()  -> Unit

            ) {
        // reRecordBtn
        findViewById<TextView>(R.id.reRecordBtn).apply {
            text = reRecordText
            throttleFirstClick {
                onReRecordBtnClick()
            }
        }

        // forensicsBtn
        findViewById<TextView>(R.id.forensicsBtn).apply {
            text = finishText
            throttleFirstClick {
                onFinishBtnClick()
            }
        }


    }

    /**
     * Null until playerButtonClick() is called; the safe call in the click handlers skips the call
     * while it is null.
     */
    private var playVideoClickLi: ((ForensicsVideoView) -> Unit)? = null

    fun playerButtonClick(li: (ForensicsVideoView) -> Unit) {
        playVideoClickLi = li
    }

    fun togglePlay() {
        clickStartIcon()
    }

    /**
     * Left empty, so swipe gestures for brightness show no popup.
     */
    override fun showBrightnessDialog(percent: Float) {
    }

    /**
     * Left empty, so swipe gestures for volume show no popup.
     */
    override fun showVolumeDialog(deltaY: Float, volumePercent: Int) {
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

    override fun changeUiToCompleteShow() {
        super.changeUiToCompleteShow()
        findViewById<AppCompatImageView>(R.id.iv_play)?.isSelected = false
    }

    override fun changeUiToNormal() {
        super.changeUiToNormal()
        findViewById<AppCompatImageView>(R.id.iv_play)?.isSelected = false
    }

    /**
     * Playing is the only state that marks iv_play selected. Complete, normal and pause clear it.
     */
    override fun changeUiToPlayingShow() {
        super.changeUiToPlayingShow()
        findViewById<AppCompatImageView>(R.id.iv_play)?.isSelected = true
    }

    override fun changeUiToPauseShow() {
        super.changeUiToPauseShow()
        findViewById<AppCompatImageView>(R.id.iv_play)?.isSelected = false
    }

}
