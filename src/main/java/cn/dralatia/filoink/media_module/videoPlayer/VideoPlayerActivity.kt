/*
 * Full-screen video screen: it reads a url through parse, hands it to the custom player view with
 * GSY options, and releases that player when the activity is destroyed.
 */
package cn.dralatia.filoink.media_module.videoPlayer

import androidx.appcompat.widget.AppCompatImageView
import cn.dralatia.android.qurouter.parse
import cn.dralatia.filoink.R
import cn.dralatia.filoink.common.BaseActivity
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder

class VideoPlayerActivity : BaseActivity() {

    override fun getLayoutRes(): Int = R.layout.activity_video_player

    override fun initWidget() {
        findViewById<AppCompatImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        val url: String = parse("url");
        // Seek ratio 1 and no caching during playback; build applies these options to the
        // videoView from the layout.
        GSYVideoOptionBuilder()
                .setSeekRatio(1f)
                .setCacheWithPlay(false)
                .setUrl(url)
                .build(findViewById<VideoPlayerView>(R.id.videoView))
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<VideoPlayerView>(R.id.videoView).release()
    }
}
