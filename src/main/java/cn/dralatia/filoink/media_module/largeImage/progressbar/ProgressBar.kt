/*
 * Shows a tap-to-download label with a cancel button, driven entirely by State values passed to
 * setState. Callers register the start and cancel actions with start and cancel, and the click
 * listeners wired in onFinishInflate call them. setState records whether a download is running,
 * and while it is, taps on the label do not start another one until a different state arrives.
 */
package cn.dralatia.filoink.media_module.largeImage.progressbar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.dralatia.filoink.R

class ProgressBar : ConstraintLayout {

    private var onStart: (() -> Unit)? = null
    private var onCancel: (() -> Unit)? = null
    /**
     * True only after setState(DOWNLOADING); while it is set, label taps do not call onStart.
     */
    private var downloading = false

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.preview_image_progressbar, this)
    }

    /**
     * Listeners are attached only when this bar is itself inflated from XML, since that is when
     * onFinishInflate runs.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<TextView>(R.id.tv_info).setOnClickListener {
            if (!downloading) onStart?.invoke()
        }
        findViewById<AppCompatImageView>(R.id.btn_cancel).setOnClickListener {
            onCancel?.invoke()
        }
    }

    fun setState(state: State) {
        downloading = state is State.DOWNLOADING
        when (state) {
            is State.IDLE -> {
                findViewById<TextView>(R.id.tv_info).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_info).text = state.title
                findViewById<AppCompatImageView>(R.id.btn_cancel).visibility = View.GONE
            }
            is State.DOWNLOADING -> {
                findViewById<TextView>(R.id.tv_info).visibility = View.VISIBLE
                // Progress is a fraction: 0.456 becomes 45.6, which is truncated to 45 and shown
                // as 45%.
                findViewById<TextView>(R.id.tv_info).text = "${(state.progress * 100).toInt()}%"
                findViewById<AppCompatImageView>(R.id.btn_cancel).visibility = View.VISIBLE
            }
            is State.SUCCEED -> setVisibility(View.GONE)
            is State.FAILED -> {
            }
        }
    }

    fun start(block: () -> Unit) {
        onStart = block
    }

    fun cancel(block: () -> Unit) {
        onCancel = block
    }

    sealed class State {
        /**
         * Default title used when IDLE is built without one.
         */
        class IDLE(val title: String = "查看原图") : State()
        class DOWNLOADING(val progress: Float) : State()
        object SUCCEED : State()
        object FAILED : State()
    }
}
