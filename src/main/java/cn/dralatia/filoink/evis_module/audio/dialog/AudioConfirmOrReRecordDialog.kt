/*
 * Dialog delegate that lets the user play back a recorded audio clip, then confirm it or record
 * again. onBindHolder sets the title, sets up the AudioPlayerView with url and binds the three
 * throttled buttons. When url is blank, pressing play subscribes to getUrlTask while a loading
 * dialog is shown, stores the result in url and plays it. Errors go to errorHandler.
 * onViewDestroyed disposes any pending fetch and releases the player.
 */
package cn.dralatia.filoink.evis_module.audio.dialog

import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.FragmentManager
import cn.dralatia.android.quuikit.dialog.DialogHolder
import cn.dralatia.android.quuikit.dialog.QuDialog
import cn.dralatia.android.quuikit.dialog.QuDialogFragment
import cn.dralatia.android.quuikit.dialog.createProgressDialog
import cn.dralatia.android.quuikit.dialog.delegate.BaseDelegate
import cn.dralatia.android.utillib.observeOnMain
import cn.dralatia.android.utillib.subscribeOnIO
import cn.dralatia.filoink.R
import cn.dralatia.filoink.extensions.throttleFirstClick
import cn.dralatia.filoink.media_module.audio.AudioPlayerView
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

class AudioConfirmOrReRecordDialog(
    var url: String?,
    private val onConfirmClick: () -> Unit,
    private val onReRecordClick: () -> Unit,
    private val fm: FragmentManager,
    private val getUrlTask: Observable<String>? = null,
    internal val errorHandler: (Throwable) -> Unit
) : BaseDelegate() {

    /**
     * Lazy, so the progress dialog is only created the first time a URL fetch starts.
     */
    private val loadingDialog: QuDialogFragment by lazy {
        fm.createProgressDialog("等待中...")
    }
    /**
     * Handler() with no argument binds to the constructing thread's Looper, so this delegate must
     * be created on a thread that has one.
     */
    private val uiHandler = Handler()
    private var mHolder: DialogHolder? = null
    private var playUrlDisposable: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater): View {
        return inflater.inflate(R.layout.dialog_forensics_audio_delegate_confirm_or_not, null);
    }

    override fun onBindHolder(holder: DialogHolder, params: QuDialog.Params, dialog: QuDialog) {
        this.mHolder = holder;
        holder.setText(com.dralatia.lvtong.R.id.tv_title, params.parse<CharSequence>("extras_title"))
        val audioPlayerView = holder.getView(R.id.audioPlayer) as AudioPlayerView
        GSYVideoOptionBuilder()
            .setUrl(url)
            .build(audioPlayerView)
        audioPlayerView.getPlayBtn().throttleFirstClick {
            // 没有播放地址时先获取地址再播放
            if (url.isNullOrBlank()) {
                // The Disposable is kept so onViewDestroyed can cancel a fetch still running when
                // the dialog closes. If getUrlTask is null, clicking does nothing.
                playUrlDisposable = getPlayUrl()?.subscribe({
                    url = it
                    audioPlayerView.setUp(url, false, "")
                    audioPlayerView.triggerPlay()
                }, {
                    errorHandler.invoke(it)
                })
            } else {
                audioPlayerView.triggerPlay()
            }
        }
        holder.getView<View>(com.dralatia.lvtong.R.id.reRecordBtn).throttleFirstClick {
            onReRecordClick.invoke()
            // Only re-record dismisses the dialog here; the confirm button does not dismiss it
            // itself.
            dialog.dismiss()
        }
        holder.getView<View>(com.dralatia.lvtong.R.id.confirmBtn).throttleFirstClick {
            onConfirmClick.invoke()
        }
    }

    private fun getPlayUrl(): Observable<String>? {
        return getUrlTask?.doOnSubscribe {
            // doOnSubscribe may run off the main thread once the subscription moves to IO, so
            // showing the dialog is posted to uiHandler.
            uiHandler.post {
                loadingDialog.show()
            }
        }?.subscribeOnIO()?.observeOnMain()?.doOnNext {

        }?.doFinally {
            // doFinally hides the loading dialog alike on success, on error or on disposal.
            loadingDialog.dismiss()
        }
    }

    override fun onViewDestroyed() {
        super.onViewDestroyed()
        playUrlDisposable?.dispose()
        mHolder?.let {
            (it.getView(R.id.audioPlayer) as AudioPlayerView?)?.release()
        }
    }
}
