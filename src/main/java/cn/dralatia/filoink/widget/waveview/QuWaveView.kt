/*
 * Draws a recording-style sound wave: blue bars scroll leftward from a vertical centre cursor
 * while a row of grey bars of fixed height fills the right half. On each redraw, onDraw polls the
 * amplitude getter, scales the value to a half-height, pushes it onto the head of elements and
 * drops the tail, so older samples shift one slot further left. A ticker posted while attached
 * forces a redraw every 50 ms, so the wave moves even when no new amplitude arrives. onMeasure
 * must run before drawing, since every position comes from centreX, centreY and rectSpace.
 */
package cn.dralatia.filoink.widget.waveview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.SystemClock
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

import cn.dralatia.filoink.R

import java.util.LinkedList

import kotlin.math.roundToInt

/**
 * 声波界面
 */
class QuWaveView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    /**
     * Shared by all three draw passes; reset does not clear earlier settings, so the stroke width
     * set for the centre line stays on the paint for later passes.
     */
    private val paint = Paint()
    /**
     * Reused for every bar to avoid allocating during onDraw.
     */
    private val rectF = RectF()
    private var rectWidth: Int
    private var rectHeight: Int
    private var rectSpace = 0
    private var centreX = 0
    private var centreY = 0
    private var count = 0
    private var maxAmplitude = 0
    /**
     * Polled once per draw; its result decides whether the wave shifts that frame.
     */
    private var onAmplitudeGetter = { 0 }
    /**
     * Holds bar half-heights in pixels, newest at index 0; its size stays equal to count.
     */
    private var elements: LinkedList<Int>

    init {
        // 样式属性按下标读取：3 宽度，2 高度，0 数量，1 最大振幅
        context.obtainStyledAttributes(attrs, R.styleable.QuWaveView).apply {
            rectWidth = getDimensionPixelSize(3, getDp(1))
            rectHeight = getDimensionPixelSize(2, getDp(17))
            count = getInt(0, 15)
            maxAmplitude = getInt(1, 100)
            recycle()
        }
        // With count 0 the list is empty, and removeLast in drawWaveLine would throw.
        elements = createElements(count)
    }

    fun reInit() {
        elements = createElements(count)
        // Resetting the getter makes the ticker feed zeros, so the wave flattens as new samples
        // arrive.
        onAmplitudeGetter = { 0 }
        invalidate()
    }

    private fun createElements(count: Int): LinkedList<Int> {
        val list = LinkedList<Int>()
        repeat(count) {
            list.add(0)
        }
        return list
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        centreX = measuredWidth / 2
        centreY = measuredHeight / 2
        // The left half holds count bars and count+1 gaps; for example, width 400, rectWidth 3 and
        // count 15 give (200 - 45) / 16 = 9 after integer division.
        rectSpace = (measuredWidth / 2 - rectWidth * count) / (count + 1)
    }

    override fun onDraw(canvas: Canvas) {
        drawWaveLine(canvas)
        drawCentreLine(canvas)
        drawFixedLine(canvas)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // 启动显示定时器
        handler.post(ticker)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // 移除定时器
        handler.removeCallbacks(ticker)
    }

    /**
     * The block is invoked on every frame, so it can return live values.
     */
    fun setAmplitude(block: () -> Int) {
        this.onAmplitudeGetter = block
    }

    fun onAmplitudeChange(amplitude: Int) {
        // A fixed value keeps being shifted in on every tick until it is replaced.
        this.onAmplitudeGetter = {
            amplitude
        }
        invalidate()
    }

    /**
     * 以centreY为中线，画各矩形
     */
    private fun drawWaveLine(canvas: Canvas) {
        paint.reset {
            isAntiAlias = true
            color = Color.parseColor("#2D7FEB")
        }
        // A value above maxAmplitude or below 0 skips both the shift and all blue bars for that
        // frame.
        onAmplitudeGetter().takeIf { it <= maxAmplitude && it >= 0 }?.let {
            elements.apply {
                // Adding at the head and removing the tail keeps the list at count entries.
                add(0, newElement(it))
                removeLast()
            }.forEachIndexed { index, element ->
                rectF.left = (centreX - rectSpace * (index + 1) - rectWidth * (index + 1)).toFloat()
                rectF.top = centreY - element.toFloat()
                rectF.right = (centreX - (index + 1) * rectSpace - (index + 0) * rectWidth).toFloat()
                rectF.bottom = (centreY + element).toFloat()
                canvas.drawRect(rectF, paint)
            }
        }
    }

    /**
     * 绘制中间的游标
     */
    private fun drawCentreLine(canvas: Canvas) {
        paint.reset {
            isAntiAlias = true
            strokeWidth = getDp(2).toFloat()
            color = Color.parseColor("#2D7FEB")
        }
        canvas.drawCircle(
            centreX.toFloat(),
            getDp(4).toFloat(),
            getDp(4).toFloat(),
            paint
        )
        canvas.drawLine(
            centreX.toFloat(),
            0f,
            centreX.toFloat(),
            measuredHeight.toFloat(),
            paint
        )
        canvas.drawCircle(
            centreX.toFloat(),
            measuredHeight.toFloat() - getDp(4),
            getDp(4).toFloat(),
            paint
        )
    }

    /**
     * 绘制右侧是固定长度和位置的矩形
     */
    private fun drawFixedLine(canvas: Canvas) {
        paint.reset {
            isAntiAlias = true
            color = Color.parseColor("#DADDE1")
        }
        // Mirrors the blue bar slots to the right of centre, but uses the constant rectHeight
        // instead of sampled values.
        repeat(count) { index ->
            rectF.left = (centreX + (index + 1) * rectSpace + (index + 1) * rectWidth).toFloat()
            rectF.top = (centreY - rectHeight / 2).toFloat()
            rectF.right = (centreX + (index + 1) * rectSpace + index * rectWidth).toFloat()
            rectF.bottom = (centreY + rectHeight / 2).toFloat()
            canvas.drawRect(rectF, paint)
        }
    }

    // 在画笔上应用配置，不清除之前的设置
    private fun Paint.reset(init: Paint.() -> Unit) {
        init()
    }

    /**
     * Truncates toward zero, so 1 dp at density 2.75 becomes 2 px.
     */
    private fun getDp(dp: Number): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(), resources.displayMetrics
        ).toInt()
    }

    // 重新刷新界面
    private val ticker: Runnable = object : Runnable {
        override fun run() {
            invalidate()
            val now: Long = SystemClock.uptimeMillis()
            // Aligns ticks to multiples of WAVE_TIME: now = 1234 gives next = 1234 + (50 - 34) =
            // 1250.
            val next = now + (WAVE_TIME - now % WAVE_TIME)
            handler.postAtTime(this, next)
        }
    }

    /**
     * 根据振幅计算矩形的半高，振幅区间为 0~maxAmplitude
     */
    private fun newElement(amplitude: Int): Int {
        // Maps 0..maxAmplitude onto 0..centreY: with centreY 50, amplitude 40 and max 100 the
        // half-height is 20, so the bar spans y 30 to 70.
        return (centreY * (amplitude / maxAmplitude.toFloat())).roundToInt()
    }

    companion object {
        private const val WAVE_TIME = 50L// 刷新一次的时间
    }
}
