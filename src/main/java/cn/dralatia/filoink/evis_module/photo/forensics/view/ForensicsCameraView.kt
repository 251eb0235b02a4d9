/*
 * Hosts a camera preview with a bottom control bar and a flash toggle. Each button sends a code
 * through the attached CameraBridge, which routes it back to this view's onCommandReceive to drive
 * the camera. A taken picture is written to a file, and that result is reported upward through the
 * bridge's onStateChange with ON_PIC_TAKEN. Button clicks do nothing until setCameraBridge is
 * called, since bridge starts as null. setLifecycleOwner binds the preview to a lifecycle.
 */
package cn.dralatia.filoink.evis_module.photo.forensics.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner

import cn.dralatia.android.quuikit.ifShow
import cn.dralatia.filoink.R
import cn.dralatia.filoink.baselib.dto.constants.ForensicsType
import cn.dralatia.filoink.evis_module.bizView.BottomCameraOperView
import cn.dralatia.filoink.evis_module.photo.form.BaseEvidenceRepo
import cn.dralatia.filoink.extensions.throttleFirstClick

import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.controls.Flash

import java.io.File

/**
 * 可以拍照的视图, 内部持有 Camera View 引用.
 */
class ForensicsCameraView : FrameLayout, CameraListener {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)


    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.view_forensics_camera_preview, this)
        findViewById<CameraView>(R.id.realCameraView).addCameraListener(InnerCameraListener())

        val bottomOperBar = findViewById<BottomCameraOperView>(R.id.bottomOperBar)
        bottomOperBar.setRecordType("照片")
        // Clicks are throttled, and cancel goes straight to the callback from
        // setOnCancelClickListener rather than through the bridge.
        bottomOperBar.cancelBtn.throttleFirstClick {
            onCancelClickLi?.invoke()
        }
        // The capture is not taken here directly: the command round-trips through the bridge, so
        // every registered listener sees it too.
        bottomOperBar.recordBtn.throttleFirstClick {
            bridge?.sendCommand(CameraOperationCode.CMD_CAPTURE, null)
        }

        bottomOperBar.recordBtn.setImageResource(R.drawable.icon_btn_camera_photo_capture)
        bottomOperBar.cameraSwitchBtn.throttleFirstClick {
            bridge?.sendCommand(CameraOperationCode.CMD_SWITCH_CAMERA, null)
        }
        findViewById<ImageView>(R.id.flashController).let {
            // The selected flag starts as true, so the first FLASH command takes the else branch
            // and turns the flash on.
            it.isSelected = true
            it.throttleFirstClick {
                bridge?.sendCommand(CameraOperationCode.FLASH, null)
            }
        }
    }

    /**
     * Null until setCameraBridge is called; while it is null, button commands and picture reports
     * are skipped.
     */
    private var bridge: CameraBridge? = null

    /**
     * 向上传递: 告知拍完照片或视频
     */
    override fun onStateChange(code: Int, value: Any?) {

    }

    /**
     * 向下传递: 控制 Camera 拍照
     */
    override fun onCommandReceive(cmdCode: Int, value: Any?) {
        when(cmdCode) {
            CameraOperationCode.CMD_CAPTURE -> findViewById<CameraView>(R.id.realCameraView).takePicture()
            CameraOperationCode.FLASH -> findViewById<ImageView>(R.id.flashController).let {
                // Trace: selected true sets Flash.ON and flips selected to false; the next press
                // sets Flash.OFF and flips it back to true.
                val wasSelected = it.isSelected
                if(!wasSelected) findViewById<CameraView>(R.id.realCameraView).flash = Flash.OFF
                else findViewById<CameraView>(R.id.realCameraView).flash = Flash.ON
                it.isSelected = !wasSelected
            }
            CameraOperationCode.CMD_SWITCH_CAMERA -> {
                findViewById<CameraView>(R.id.realCameraView).toggleFacing()
            }
        }
    }

    /**
     * Also registers this view as a listener, so its own sendCommand calls come back to
     * onCommandReceive.
     */
    fun setCameraBridge(bridge: CameraBridge) {
        this.bridge = bridge
        bridge.registerListener(this)
    }

    fun setLifecycleOwner(owner: LifecycleOwner) {
        findViewById<CameraView>(R.id.realCameraView).setLifecycleOwner(owner)
    }

    private var onCancelClickLi: (() -> Unit)? = null
    fun setOnCancelClickListener(li: () -> Unit) {
        onCancelClickLi = li
    }

    inner class InnerCameraListener : com.otaliastudios.cameraview.CameraListener() {

        override fun onPictureTaken(result: PictureResult) {
            // A target path is built for each picture; any existing file there is deleted and
            // missing parent directories are created before writing.
            val targetFile = File(BaseEvidenceRepo.getFilePath(this@ForensicsCameraView.context, ForensicsType.Photo, "jpg"))

            if (targetFile.exists()) {
                targetFile.delete()
            }
            if (!targetFile.parentFile.exists()) {
                targetFile.parentFile.mkdirs()
            }
            // 将文件通过 bridge 向上通知
            result.toFile(targetFile) {
                Log.d("ForensicsCameraView", "thread ${Thread.currentThread().name}")
                bridge?.onStateChange(CameraOperationCode.ON_PIC_TAKEN, it)
            }
        }
    }

    fun setLocation(address: String) {
        findViewById<LinearLayout>(R.id.locationContainer).ifShow { true }
        val tvLocationInfo = findViewById<TextView>(R.id.tvLocationInfo)
        tvLocationInfo.text = address + "附近"
    }
}
