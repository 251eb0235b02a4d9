/*
 * A finger-drawn signature pad. Each touch-down starts a new subpath in one shared Path, and each
 * move adds a straight segment to it. All strokes stay in that Path until resetSign empties it.
 * onDraw strokes the whole Path over the white background on every invalidate.
 */
package cn.dralatia.filoink.evis_module.notarize.signature.signName.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * The signing pad of the sign-name screen: finger strokes are drawn as black lines on white.
 * resetSign() clears them; signBitmap renders the pad as it is into a new bitmap.
 */
class SignatureView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    private val path = Path()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        style = Paint.Style.STROKE
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
        // 4 dp in pixels, e.g. 12 px wide on a screen of density 3.
        strokeWidth = 4 * resources.displayMetrics.density
    }

    init {
        setBackgroundColor(Color.WHITE)
    }

    fun resetSign() {
        path.reset()
        invalidate()
    }

    val signBitmap: Bitmap
        get() = Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888).also {
            draw(Canvas(it))
        }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawPath(path, paint)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            // Returning true for the down event is what keeps the following move events coming to
            // this view.
            MotionEvent.ACTION_DOWN -> path.moveTo(event.x, event.y)
            MotionEvent.ACTION_MOVE -> path.lineTo(event.x, event.y)
            else -> return super.onTouchEvent(event)
        }
        // Only down and move reach here; up, cancel and the rest go to super and trigger no
        // redraw.
        invalidate()
        return true
    }
}
