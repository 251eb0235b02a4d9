/*
 * Runs a dialog that previews a recorded video with re-record and finish buttons wired to the
 * caller's callbacks. onCreateHolder binds the ForensicsVideoView and, when asked, shows a network
 * warning 500 ms later. Tapping play with no URL runs the supplied task through getRtmpUrl, which
 * shows a loading dialog on the IO path, then sets up and plays the returned address.
 * onViewDestroyed disposes any pending fetch and releases the player.
 */
package cn.dralatia.filoink.evis_module.screen.preview

import android.app.Dialog
import android.os.Handler
import android.view.LayoutInflater
import android.view.View

import androidx.fragment.app.FragmentManager

import cn.dralatia.android.quuikit.dialog.DialogHolder
import cn.dralatia.android.quuikit.dialog.QuDialog
import cn.dralatia.android.quuikit.dialog.createAlertDialog
import cn.dralatia.android.quuikit.dialog.createProgressDialog
import cn.dralatia.android.quuikit.dialog.delegate.BaseDelegate
import cn.dralatia.android.utillib.observeOnMain
import cn.dralatia.android.utillib.subscribeOnIO
import cn.dralatia.filoink.R
import cn.dralatia.filoink.media_module.audio.ForensicsVideoView

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

class VideoPreviewDialogDelegate(
    var url: String?,
    private val fm: FragmentManager,
    private val reRecordText: String,
    private val finishText: String,
    private val onConfirmClick: (Dialog) -> Unit,
    private val onReRecordClick: (Dialog) -> Unit,
    private val getRtmpUrlTask: Observable<String>? = null,
    private val errorHandler:(Throwable) -> Unit,
    private val showNetworkErrorDialog: Boolean = false,
) : BaseDelegate() {
    private var mHolder: DialogHolder? = null
    private var rtmpDisposable: Disposable? = null
    /**
     * The loading dialog is lazy, so it is created only on the first address fetch.
     */
    private val loadingDialog by lazy { fm.createProgressDialog("等待中...") }
    /**
     * Handler() binds to the looper of the thread that builds this delegate. getRtmpUrl posts
     * through it because doOnSubscribe sits above subscribeOnIO and so runs on the IO thread.
     */
    private val uiHandler = Handler()
    override fun onCreateView(inflater: LayoutInflater): View {
        val view = inflater.inflate(R.layout.dialog_forensics_video_preview, null)
        return view
    }

    override fun onCreateHolder(holder: DialogHolder, dialogInterface: QuDialog) {
        super.onCreateHolder(holder, dialogInterface)
        initNewVideoView(holder, dialogInterface)
        if (showNetworkErrorDialog) {
            holder.containerView.postDelayed({
                fm.createAlertDialog(
                    "提示",
                    "您在取证过程出现网络波动，可能导致取证效果不佳，请仔细查看证据并确定是否需要保存该证据"
                ).show()
            }, 500)
        }
    }

    override fun onBindHolder(holder: DialogHolder, params: QuDialog.Params, dialog: QuDialog) {

    }

    private fun initNewVideoView(holder: DialogHolder, dialog: QuDialog) {
        mHolder = holder
        val view = holder.getView(com.dralatia.lvtong.R.id.videoView) as ForensicsVideoView
        view.render(reRecordText, { onReRecordClick(dialog) }, finishText, { onConfirmClick(dialog) })
        // The first setup may get a null or blank URL. The play-button handler below covers that
        // case by fetching an address first.
        view.setUp(url, false, "")
        view.playerButtonClick {
            // Without a URL yet, fetch the stream address before playing
            if (url.isNullOrBlank()) {
                // The subscription is kept so onViewDestroyed can cancel it. When getRtmpUrlTask
                // is null, getRtmpUrl returns null and the tap does nothing.
                rtmpDisposable = getRtmpUrl()?.subscribe({
                    // The fetched address is stored so later taps go straight to togglePlay
                    // without fetching again.
                    url = it
                    view.setUp(url, false, "")
                    view.togglePlay()
                }, {
                    errorHandler(it)
                })
            } else {
                view.togglePlay()
            }

        }
    }

    private fun getRtmpUrl(): Observable<String>? {
        return getRtmpUrlTask?.doOnSubscribe {
            uiHandler.post {
                loadingDialog.show()
            }
        }
            ?.subscribeOnIO()
            ?.observeOnMain()
            ?.doOnNext { }
            ?.doFinally {
                // doFinally runs after success, error or disposal, so the loading dialog is
                // dismissed in every case.
                loadingDialog.dismiss()
            }
    }

    override fun onViewDestroyed() {
        super.onViewDestroyed()
        rtmpDisposable?.dispose()
        // The cast is to a nullable type, so when no holder was ever bound the view is null and
        // release is skipped.
        val view = mHolder?.getView(com.dralatia.lvtong.R.id.videoView) as ForensicsVideoView?
        view?.release()
    }
}
