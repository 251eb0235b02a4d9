/*
 * Dialog content that plays an audio url. onBindHolder reads "extras_title" and "url" from the
 * dialog params, points the AudioPlayerView at the url, and wires the close and play buttons. The
 * holder is kept so onViewDestroyed can find the same player and release it. If the view is
 * destroyed without a prior bind, mHolder is null and nothing is released.
 */
package cn.dralatia.filoink.media_module.audio

import android.view.LayoutInflater
import android.view.View

import cn.dralatia.android.quuikit.dialog.DialogHolder
import cn.dralatia.android.quuikit.dialog.QuDialog
import cn.dralatia.android.quuikit.dialog.delegate.BaseDelegate
import cn.dralatia.android.quuikit.iconfont.QuIconView
import cn.dralatia.filoink.R
import cn.dralatia.filoink.baselib.components.Icons

import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.utils.Debuger

class FLAudioPlayerDelegate : BaseDelegate() {

    override fun onCreateView(inflater: LayoutInflater): View {
        return inflater.inflate(R.layout.dialog_delegate_fl_audio_player, null, false)
    }

    /**
     * Set in onBindHolder and read in onViewDestroyed to reach the player for release.
     */
    private var mHolder: DialogHolder? = null
    override fun onBindHolder(holder: DialogHolder, params: QuDialog.Params, dialog: QuDialog) {
        mHolder = holder
        holder.setText(com.dralatia.lvtong.R.id.tv_title, params.parse("extras_title"))

        // Throws if "url" is missing or is not a String.
        val url = params.parse<Any>("url") as String

        // Turns on the player library's debug logging every time the dialog binds.
        Debuger.enable()

        // init player view

        val player = holder.getView(R.id.audioPlayer) as AudioPlayerView

        // applies the url to the player
        GSYVideoOptionBuilder().setUrl(url).build(player)

        val closeBtn = holder.getView(R.id.closeBtn) as QuIconView
        closeBtn.icon(Icons.CLOSE)
        closeBtn.setOnClickListener { dialog.dismiss() }

        // Play clicks go through the player's start/pause toggle.
        player.getPlayBtn().setOnClickListener { player.triggerPlay() }
    }

    // do release
    override fun onViewDestroyed() {
        super.onViewDestroyed()

        // A local copy lets the null check and the use read one value.
        val holder = mHolder

        holder?.let {
            val player = holder.getView(R.id.audioPlayer) as AudioPlayerView?
            player?.let { p ->
                p.release()
            }
        }
    }
}
