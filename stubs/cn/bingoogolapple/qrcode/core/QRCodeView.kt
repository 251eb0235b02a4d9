// Working replacement of BGAQRCode's QRCodeView (cn.bingoogolapple.qrcode.core), written from this
// project's callers: shows the android.hardware.Camera preview and hands its frames to processData()
// while spotting; the result, darkness changes and camera errors go to the Delegate on the main thread.
package cn.bingoogolapple.qrcode.core

import android.content.Context
import android.hardware.Camera
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.FrameLayout
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

@Suppress("DEPRECATION")
abstract class QRCodeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), SurfaceHolder.Callback, Camera.PreviewCallback {

    interface Delegate {
        fun onScanQRCodeSuccess(result: String?)

        fun onCameraAmbientBrightnessChanged(isDark: Boolean)

        fun onScanQRCodeOpenCameraError()
    }

    private var mDelegate: Delegate? = null
    private var mCamera: Camera? = null
    private var mSurfaceHolder: SurfaceHolder? = null
    private var mSpotting = false
    private var mDecoding = false
    private var mIsDark = false
    private var mExecutor: ExecutorService? = null
    private val mMainHandler = Handler(Looper.getMainLooper())

    init {
        // Only the camera preview is added in this stub, whereas BGAQRCode also lays a ScanBoxView
        // over the preview to draw the scan frame.
        addView(SurfaceView(context).also { it.holder.addCallback(this) },
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setDelegate(delegate: Delegate?) {
        mDelegate = delegate
    }

    /** Opens the camera if needed and decodes its frames until a code is found. */
    fun startSpot() {
        if (mCamera == null) {
            mCamera = try {
                Camera.open()
            } catch (e: Exception) {
                null
            }
            val camera = mCamera
            if (camera == null) {
                mDelegate?.onScanQRCodeOpenCameraError()
                return
            }
            camera.setPreviewCallback(this)
            mSurfaceHolder?.let { camera.setPreviewDisplay(it) }
            camera.startPreview()
        }
        if (mExecutor == null) mExecutor = Executors.newSingleThreadExecutor()
        mSpotting = true
    }

    fun stopSpot() {
        mSpotting = false
    }

    fun stopCamera() {
        mSpotting = false
        mCamera?.let {
            it.setPreviewCallback(null)
            it.stopPreview()
            it.release()
        }
        mCamera = null
    }

    fun onDestroy() {
        stopCamera()
        mExecutor?.shutdownNow()
        mExecutor = null
        mDelegate = null
    }

    /** Decodes one preview frame (NV21 luminance first); null when it holds no code. */
    protected abstract fun processData(data: ByteArray, width: Int, height: Int): String?

    override fun onPreviewFrame(data: ByteArray?, camera: Camera) {
        if (data == null || !mSpotting || mDecoding) return
        val size = camera.parameters.previewSize
        val width = size.width
        val height = size.height
        val executor = mExecutor ?: return
        val frame = data.copyOf()
        mDecoding = true
        executor.execute {
            val dark = isDark(frame, width, height)
            val result = try {
                processData(frame, width, height)
            } catch (e: Exception) {
                null
            }
            mMainHandler.post {
                mDecoding = false
                if (dark != mIsDark) {
                    mIsDark = dark
                    mDelegate?.onCameraAmbientBrightnessChanged(dark)
                }
                if (result != null && mSpotting) {
                    mSpotting = false
                    mDelegate?.onScanQRCodeSuccess(result)
                }
            }
        }
    }

    /** Dark when the sampled luminance averages below 60 of 255. */
    private fun isDark(data: ByteArray, width: Int, height: Int): Boolean {
        val pixels = width * height
        if (pixels <= 0 || data.size < pixels) return false
        var sum = 0L
        var count = 0
        var i = 0
        while (i < pixels) {
            sum += data[i].toInt() and 0xFF
            count++
            i += 10
        }
        return sum / count < 60
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        mSurfaceHolder = holder
        mCamera?.let {
            try {
                it.setPreviewDisplay(holder)
            } catch (e: Exception) {
                mDelegate?.onScanQRCodeOpenCameraError()
            }
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        mSurfaceHolder = null
    }
}
