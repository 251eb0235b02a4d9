/*
 * Shows a thumbnail of a web screenshot and, once the progress bar's start action runs, has the
 * view model download the full image into a local file. Progress kept in the view model state
 * reaches render through observeVM, and on success render swaps the thumbnail for a zoomable view
 * showing that file. Saving to the album runs on its own, with its outcome shown as toasts.
 */
package cn.dralatia.filoink.media_module.largeImage

import android.net.Uri
import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageView
import cn.dralatia.android.mvvmlite.MVVMBaseActivity
import cn.dralatia.android.mvvmlite.activityViewModel
import cn.dralatia.android.qurouter.QuActivityManager
import cn.dralatia.android.qurouter.parse
import cn.dralatia.android.quuikit.ifShow
import cn.dralatia.android.quuikit.imageview.QuRoundImageView
import cn.dralatia.android.quuikit.toast.showToast
import cn.dralatia.android.utillib.createIfFileNotExists
import cn.dralatia.android.utillib.format
import cn.dralatia.filoink.R
import cn.dralatia.filoink.media_module.largeImage.progressbar.ProgressBar
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import java.io.File

/**
 * 大图加载页面
 */
class WebScreenshotPreviewActivity : MVVMBaseActivity() {

    private val viewModel: WebScreenshotPreviewViewModel by lazy {
        activityViewModel(this, WebScreenshotPreviewViewModel::class.java)
    }

    /**
     * Lazy, so the file is created once on first use, and the download target and the image later
     * loaded in render are the same file.
     */
    private val outputFile by lazy { createOutputFile() }

    override fun provideLayoutId(): Int = R.layout.activity_largeimage_preview

    override fun initComponents(savedInstanceState: Bundle?) {
        findViewById<AppCompatImageView>(R.id.btn_back).setOnClickListener {
            close()
        }

        findViewById<QuRoundImageView>(R.id.thumb_image_view).render(
            parse(
                "thumbnai_url"
            )
        )

        findViewById<SubsamplingScaleImageView>(R.id.scale_image_view).apply {
            setOnClickListener {
                close()
            }
        }

        findViewById<ProgressBar>(R.id.progress_bar).apply {
            // Pressing start downloads from the value parse gives for "thumbnai_url"; this is
            // usually the first touch of outputFile, which creates it.
            start {
                viewModel.download(
                    parse(
                        "thumbnai_url"
                    ), outputFile
                )
            }

            cancel {
                close()
            }
        }

        findViewById<AppCompatImageView>(R.id.iv_download).apply {
            setOnClickListener {
                // The activity is passed as context; the save result comes back as saveRequest and
                // is handled in observeVM.
                viewModel.save(
                    this@WebScreenshotPreviewActivity,
                    parse(
                        "thumbnai_url"
                    )
                )
            }
        }
    }

    override fun initState(savedInstanceState: Bundle?) {
        // The stored state and the bar get the same idle label, so the bar matches the state that
        // render reads later.
        viewModel.setState { copy(progress = ProgressBar.State.IDLE("查看原图")) }
        findViewById<ProgressBar>(R.id.progress_bar).apply {
            setState(ProgressBar.State.IDLE("查看原图"))
        }
    }

    override fun observeVM(savedInstanceState: Bundle?) {
        viewModel.selectSubscribe(
            this,
            WebScreenshotPreviewState::progress,
            subscriber = { progress -> render(progress) }
        )

        // Only the save outcome is reported; a failure without a message falls back to a generic
        // text.
        viewModel.asyncSubscribe(
            this,
            WebScreenshotPreviewState::saveRequest,
            succeed = {
                showToast("已保存至本地相册")
            },
            failed = { e ->
                showToast(e.message ?: "未知异常")
            }
        )
    }

    /**
     * 创建并获得图像输出文件
     */
    private fun createOutputFile(): File {
        val filePath = applicationContext.filesDir.toString() +
                File.separator + "web-screenshot"
        // The yyyyMMddHHmmss pattern yields 14 digits, so the file is those digits plus .jpg under
        // filesDir/web-screenshot.
        val fileName = System.currentTimeMillis().format("yyyyMMddHHmmss") + ".jpg"
        val outputFile = File(filePath, fileName)
        outputFile.createIfFileNotExists()
        return outputFile
    }

    /**
     * 处理 UI 渲染
     */
    private fun render(state: ProgressBar.State) {
        findViewById<ProgressBar>(R.id.progress_bar).setState(state)

        // The two views swap: the thumbnail stays for every state except SUCCEED, and the zoomable
        // view shows only for SUCCEED.
        findViewById<QuRoundImageView>(R.id.thumb_image_view).ifShow {
            state !is ProgressBar.State.SUCCEED
        }

        findViewById<SubsamplingScaleImageView>(R.id.scale_image_view).ifShow {
            state is ProgressBar.State.SUCCEED
        }

        // Only on success is the downloaded file handed to the zoomable view, as a file URI.
        if (state is ProgressBar.State.SUCCEED) {
            val uri: Uri = Uri.fromFile(outputFile)
            val imageSource = ImageSource.uri(uri)
            findViewById<SubsamplingScaleImageView>(R.id.scale_image_view).setImage(imageSource)
        }
    }

    /**
     * 关闭页面
     */
    private fun close() {
        // Shared exit for the back button, a tap on the zoomable view and the bar's cancel action.
        QuActivityManager.INSTANCE.finishActivity()
    }
}
