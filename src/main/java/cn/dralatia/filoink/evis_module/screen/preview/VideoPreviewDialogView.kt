package cn.dralatia.filoink.evis_module.screen.preview

import android.app.Dialog
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import cn.dralatia.android.quuikit.dialog.createAlertDialog
import cn.dralatia.android.utillib.observeOnMain
import cn.dralatia.android.utillib.subscribeOnIO
import cn.dralatia.filoink.R
import cn.dralatia.filoink.dialog.DialogHelper
import cn.dralatia.filoink.media_module.audio.ForensicsVideoView
import com.blankj.utilcode.util.ThreadUtils
import com.kongzue.dialog.interfaces.OnDismissListener
import com.kongzue.dialog.v3.CustomDialog
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.dialog_forensics_video_preview.view.videoView

/**
 * Preview dialog content that plays a recorded video, or fetches a stream URL first when none is
 * given.
 */
class VideoPreviewDialogView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    companion object {
        fun show(
            ctx: Context,
            url: String?,
            fm: FragmentManager,
            reRecordText: String,
            finishText: String,
            onConfirmClick: (CustomDialog) -> Unit,
            onReRecordClick: (CustomDialog) -> Unit,
            getRtmpUrlTask: Observable<String>? = null,
            errorHandler: (Throwable) -> Unit,
            showNetworkErrorDialog: Boolean = false
        ) {
            val view = VideoPreviewDialogView(ctx)
            // Returns null when no dialog was shown; the view is then never bound, and no dismiss
            // hook is set.
            val dialog = DialogHelper.showCustomDialog(
                ctx,
                view,
                true,
                null,
                -1,
                -1,
                CustomDialog.OnBindView { dialog, v ->
                    (v as VideoPreviewDialogView).render(
                        url,
                        fm,
                        reRecordText,
                        finishText,
                        { onConfirmClick(dialog) },
                        { onReRecordClick(dialog) },
                        getRtmpUrlTask,
                        errorHandler,
                        showNetworkErrorDialog
                    )
                },
                false,
                0,
                0,
                0,
                0,
                true
            ) ?: return
            // Dismissing stops the player, drops the callbacks and disposes any pending URL
            // request.
            dialog.setOnDismissListener(OnDismissListener {
                view.release()
            })
        }

    }

    private var fm: FragmentManager? = null
    private var onConfirmClick: View.OnClickListener? = null
    private var onReRecordClick: View.OnClickListener? = null
    private var errorHandler: ((Throwable) -> Unit)? = null
    private var getRtmpUrlTask: Observable<String>? = null
    private var url: String? = null
    private var di: Disposable? = null
    internal var loadingDialog: Dialog? = null

    init {
        inflate(context, R.layout.dialog_forensics_video_preview, this)
    }

    fun render(
        url: String?,
        fm: FragmentManager,
        reRecordText: String,
        finishText: String,
        onConfirmClick: View.OnClickListener,
        onReRecordClick: View.OnClickListener,
        getRtmpUrlTask: Observable<String>? = null,
        errorHandler: (Throwable) -> Unit,
        showNetworkErrorDialog: Boolean = false
    ) {
        this.url = url
        this.fm = fm
        this.onConfirmClick = onConfirmClick
        this.onReRecordClick = onReRecordClick
        this.getRtmpUrlTask = getRtmpUrlTask
        this.errorHandler = errorHandler
        if (showNetworkErrorDialog) {
            // The network warning is posted on the UI thread 500 ms after binding, not shown at
            // once.
            ThreadUtils.runOnUiThreadDelayed( {
                fm.createAlertDialog(
                    "提示",
                    "您在取证过程出现网络波动，可能导致取证效果不佳，请仔细查看证据并确定是否需要保存该证据"
                ).show()
            }, 500)
        }
        initNewVideoView(reRecordText, finishText)
    }

    /**
     * 新的播放器的初始化
     */
    private fun initNewVideoView(
        reRecordText: String,
        finishText: String
    ) {
        videoView.render(
            reRecordText, { onReRecordClick?.onClick(this) }, finishText, { onConfirmClick?.onClick(this) }
        )
        videoView.setUp(url, false, "")
        videoView.playerButtonClick {
            // With a blank URL, the first click fetches one. If getRtmpUrlTask is null, nothing
            // plays.
            if (!url.isNullOrBlank())
                videoView.togglePlay()
            else {
                getUrlThenPlay()
            }
        }
    }

    private fun getUrlThenPlay() {
        di = getRtmpUrlTask
            ?.doOnSubscribe {
                // doOnSubscribe sits above subscribeOnIO, so it runs off the main thread. Showing
                // the dialog must be posted to the UI thread.
                ThreadUtils.runOnUiThread {
                    loadingDialog?.show()
                }
            }?.subscribeOnIO()
            ?.observeOnMain()
            ?.doOnNext { }
            ?.doFinally {
                // This runs on success, error or dispose, so the loading dialog never stays up.
                loadingDialog?.dismiss()
            }?.subscribe({ url ->
                this.url = url
                videoView.setUp(url, false, "")
                videoView.togglePlay()
            }, { e ->
                errorHandler?.invoke(e)
            })
    }

    fun release() {
        videoView.release()
        fm = null
        onConfirmClick = null
        onReRecordClick = null
        errorHandler = null
        getRtmpUrlTask = null
        loadingDialog = null
        // Disposing stops a late result from reaching the released player.
        di?.dispose()
        di = null
    }
}
