/*
 * A custom view that draws a progress value from 0 to maxValue as a filled pill-shaped bar or as a
 * ring arc. Colours, maximum and stroke width are read once from XML attributes. onMeasure
 * computes the area inside the padding and builds the geometry, and onDraw reapplies the paints
 * and draws from animatedValue. setProgress either redraws at once or runs a ValueAnimator that
 * steps animatedValue and invalidates on every frame.
 */
package cn.dralatia.android.quuikit.progressbar

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import cn.dralatia.android.quuikit.R
import cn.dralatia.android.quuikit.dp2px
import kotlin.math.abs

class QuProgressbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    sealed class Shape {
        object RoundRect : Shape()
        object Circle : Shape()
    }

    companion object {
        private const val DURATION = 1000
    }

    /**
     * Size of the content area inside the padding, written by onMeasure.
     */
    private var viewWidth: Int = 0
    private var viewHeight: Int = 0

    private var progressColor: Int
    private val backgroundColor: Int

    private val maxValue: Int
    private val strokeWidth: Int

    private val paint = Paint()
    private val backgroundPaint = Paint()

    private var shape: Shape = Shape.RoundRect
    private var bgRectF = RectF()
    private var progressRectF = RectF()
    private var arcRectF = RectF()
    private var centrePoint = Point()

    /**
     * Kept so that a later setProgress can cancel a running animation.
     */
    private var animator: Animator? = null
    /**
     * Value currently drawn, in the range 0..maxValue; the animator overwrites it on each frame.
     */
    private var animatedValue: Int = 0
    private var circleRadius: Int = 0
    private var isAnimating: Boolean = false

    init {
        context.obtainStyledAttributes(attrs, R.styleable.QuProgressbar).let {
            progressColor =
                it.getColor(R.styleable.QuProgressbar_qu_uikit_progress_color, Color.BLUE)
            backgroundColor =
                it.getColor(
                    R.styleable.QuProgressbar_qu_uikit_progress_background_color,
                    Color.GRAY
                )
            maxValue = it.getInt(R.styleable.QuProgressbar_qu_uikit_progress_max_value, 100)
            strokeWidth =
                it.getDimensionPixelSize(
                    R.styleable.QuProgressbar_qu_uikit_progress_stroke_width,
                    4.dp
                )
            it.recycle()
        }
        configPaint()
        // A new view starts empty, without animation, until the caller sets a value.
        setProgress(0, false)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Padding is subtracted so that the drawing uses only the content area; the padding
        // offsets are added back when the rectangles are built.
        viewWidth = measuredWidth - paddingLeft - paddingRight
        viewHeight = measuredHeight - paddingTop - paddingBottom
        configShape()
        setMeasuredDimension(measuredWidth, measuredHeight)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        when (this.shape) {
            Shape.RoundRect -> this.drawRoundRect(canvas)
            Shape.Circle -> this.drawCircle(canvas)
        }
    }

    private fun configShape() {
        when (this.shape) {
            Shape.RoundRect -> {
                bgRectF =
                    RectF(
                        paddingLeft.toFloat(), paddingTop.toFloat(),
                        (viewWidth + paddingLeft).toFloat(), (viewHeight + paddingTop).toFloat()
                    )
                progressRectF = RectF()
            }
            Shape.Circle -> {
                // The stroke is centred on the radius, so half the stroke width is taken from each
                // side to keep the ring inside the view: a 100 px side with an 8 px stroke gives a
                // radius of 46, and the outer edge then sits at 50.
                circleRadius =
                    (Math.min(viewWidth, viewHeight) - strokeWidth) / 2
                centrePoint = Point(viewWidth / 2, viewHeight / 2)
            }
        }
    }

    private fun configPaint() {
        when (this.shape) {
            Shape.RoundRect -> {
                paint.color = progressColor
                paint.style = Paint.Style.FILL
                backgroundPaint.color = backgroundColor
                backgroundPaint.style = Paint.Style.FILL
            }
            Shape.Circle -> {
                this.paint.color = this.progressColor
                this.paint.style = Paint.Style.STROKE
                this.paint.strokeWidth = this.strokeWidth.toFloat()
                this.backgroundPaint.color = this.backgroundColor
                this.backgroundPaint.style = Paint.Style.STROKE
                this.backgroundPaint.strokeWidth = this.strokeWidth.toFloat()
            }
        }
    }

    private fun drawRoundRect(canvas: Canvas) {
        // Half the height rounds the ends into semicircles, so the bar looks like a pill.
        val cornerRadius = viewHeight / 2.0F
        // Paints are reapplied on each draw, so a colour changed by setProgressColor shows up
        // after invalidate.
        this.configPaint()
        canvas.drawRoundRect(this.bgRectF, cornerRadius, cornerRadius, backgroundPaint)
        this.progressRectF.let {
            it.left = paddingLeft.toFloat()
            it.top = paddingTop.toFloat()
            // Integer arithmetic: a width of 200 at value 30 of 100 gives a right edge 60 px past
            // the left padding.
            it.right = (paddingLeft + viewWidth * this.animatedValue / this.maxValue).toFloat()
            it.bottom = (paddingTop + viewHeight).toFloat()
        }
        canvas.drawRoundRect(this.progressRectF, cornerRadius, cornerRadius, paint)
    }

    private fun drawCircle(canvas: Canvas) {
        this.configPaint()
        canvas.drawCircle(
            this.centrePoint.x.toFloat(), this.centrePoint.y.toFloat(),
            this.circleRadius.toFloat(), backgroundPaint
        )

        this.arcRectF.let {
            it.left = (this.centrePoint.x - circleRadius).toFloat()
            it.top = (this.centrePoint.y - circleRadius).toFloat()
            it.right = (this.centrePoint.x + circleRadius).toFloat()
            it.bottom = (this.centrePoint.y + circleRadius).toFloat()
        }
        // The arc starts at 270°, which is the top of the ring, and sweeps clockwise; for example,
        // 25 of 100 gives 90°.
        canvas.drawArc(
            this.arcRectF, 270.0F, (360 * this.animatedValue / this.maxValue).toFloat(),
            false, paint
        )
    }

    private fun startAnimator(start: Int, end: Int) {

        val valueAnimator = ValueAnimator.ofInt(start, end)
        // The duration scales with the distance, so moving the full range takes 1000 ms; a move
        // from 0 to 50 with a maximum of 100 takes 500 ms.
        val duration: Long = (abs((end - start) * DURATION / this.maxValue)).toLong()
        valueAnimator.duration = duration
        valueAnimator.addUpdateListener {
            this.animatedValue = it.animatedValue as Int
            this.invalidate()
        }
        valueAnimator.addListener(
            object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    this@QuProgressbar.isAnimating = true
                }

                override fun onAnimationEnd(animation: Animator) {
                    this@QuProgressbar.isAnimating = false
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            }
        )
        valueAnimator.start()
        this.animator = valueAnimator
    }

    fun setProgress(progress: Int, animated: Boolean = true) {
        // Values outside 0..maxValue are ignored without any redraw.
        if (progress > this.maxValue || progress < 0) {
            return
        }
        // A running animation is stopped, so two animators never write animatedValue at the same
        // time.
        if (this.isAnimating) {
            this.isAnimating = false
            this.animator?.cancel()
        }

        // The new animation starts from whatever value is on screen, including a value partway
        // through a cancelled animation.
        val start = this.animatedValue
        // The target is stored at once, so the value is already final if no animation runs; when
        // an animation does run, its first frame writes over this value.
        this.animatedValue = progress
        if (animated) {
            this.startAnimator(start, progress)
        } else {
            this.invalidate()
        }
    }

    fun setProgressColor(@ColorInt color: Int) {
        this.progressColor = color
        this.invalidate()
    }

    /**
     * Converts a dp amount to pixels through the context's dp2px helper; used for the 4 dp default
     * stroke.
     */
    private val Number.dp: Int
        get() = this@QuProgressbar.context.dp2px(this.toFloat())
}
