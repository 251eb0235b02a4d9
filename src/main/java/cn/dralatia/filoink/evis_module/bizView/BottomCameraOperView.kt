/*
 * Wraps the bottom camera bar: its layout is inflated into this ConstraintLayout at construction,
 * and callers reach the cancel, record and switch views through getters.
 */
package cn.dralatia.filoink.evis_module.bizView

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.dralatia.filoink.R

class BottomCameraOperView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.view_bottom_camera_oper_bar, this)
    }

    /**
     * Each read runs findViewById again on the inflated bar instead of keeping the view.
     */
    val cancelBtn: TextView get() = findViewById(R.id.tv_cancel)

    fun setRecordType(text: String) {
        findViewById<TextView>(R.id.mediaType).text = text
    }

    val recordBtn: ImageView get() = findViewById(R.id.iv_start)

    val cameraSwitchBtn: ImageView get() = findViewById(R.id.iv_camera_control)
}
