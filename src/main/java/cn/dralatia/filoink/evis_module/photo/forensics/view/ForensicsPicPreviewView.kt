/*
 * Previews a captured photo and turns button taps into camera-bridge commands. After setBridge
 * registers the view as a listener, an ON_PIC_TAKEN state carrying a File stores that file, loads
 * it into the preview with Glide and calls clearUploadError. A CMD_RE_TAKE_PIC command clears the
 * stored file. Until a bridge is set, taps send nothing.
 */
package cn.dralatia.filoink.evis_module.photo.forensics.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.dralatia.android.quuikit.ifShow
import cn.dralatia.android.quuikit.imageloader.GlideApp
import cn.dralatia.filoink.R
import cn.dralatia.filoink.extensions.throttleFirstClick

import java.io.File

class ForensicsPicPreviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        LinearLayout(context, attrs, defStyleAttr), CameraListener {
    private var bridge: CameraBridge? = null
    /**
     * Set only by an ON_PIC_TAKEN state and cleared on CMD_RE_TAKE_PIC; the continue and confirm
     * buttons send nothing while it is null.
     */
    private var imgFile: File? = null

    init {
        View.inflate(context, R.layout.view_forensics_confirm_operation, this)
        findViewById<TextView>(R.id.reTakeBtn).throttleFirstClick {
            bridge?.sendCommand(CameraOperationCode.CMD_RE_TAKE_PIC, null)
        }
        findViewById<TextView>(R.id.continueBtn).throttleFirstClick {
            if (imgFile != null) bridge?.sendCommand(CameraOperationCode.CMD_SUBMIT_PIC, imgFile)

        }
        findViewById<TextView>(R.id.confirmBtn).throttleFirstClick {
            // Differs from the continue button only in the command code; both send the same stored
            // file.
            if (imgFile != null) bridge?.sendCommand(CameraOperationCode.CMD_SUBMIT_LAST_PIC, imgFile)
        }
    }

    fun setBridge(bridge: CameraBridge) {
        this.bridge = bridge
        // Without this registration the view never receives ON_PIC_TAKEN, so imgFile stays null
        // and the submit buttons send nothing.
        bridge?.registerListener(this)
    }

    override fun onCommandReceive(cmdCode: Int, value: Any?) {
        when (cmdCode) {
            CameraOperationCode.CMD_RE_TAKE_PIC -> {
                imgFile = null
                this.ifShow { false }
            }
        }
    }

    fun showUploadError() {
        findViewById<TextView>(R.id.continueBtn).ifShow { false }
        findViewById<TextView>(R.id.confirmBtn).ifShow { false }
    }

    fun clearUploadError() {
        findViewById<TextView>(R.id.continueBtn).ifShow { true }
        findViewById<TextView>(R.id.confirmBtn).ifShow { true }
    }

    override fun onStateChange(code: Int, value: Any?) {
        when (code) {
            CameraOperationCode.ON_PIC_TAKEN -> {
                // Any other value type is ignored, leaving the previous file and preview in place.
                if (value !is File) return
                clearUploadError()
                this.ifShow { true }
                imgFile = value
                GlideApp.with(this).load(value).into(findViewById<ImageView>(R.id.previewImg))
            }
        }
    }
}
