// Working replacement of Android Image Cropper's CropImageView (com.theartofdev.edmodo.cropper), written
// from this project's callers: loads an image from a Uri off the main thread, shows it with a crop window
// that the user drags, and returns the part of the image inside the window.
package com.theartofdev.edmodo.cropper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ImageView
import java.util.concurrent.Executors

class CropImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ImageView(context, attrs) {

    private var mBitmap: Bitmap? = null
    /** The crop window in bitmap pixels. */
    private val mCropRect = RectF()
    private val mShade = Paint().apply { color = 0x99000000.toInt() }
    private val mBorder = Paint().apply { color = 0xFFFFFFFF.toInt(); style = Paint.Style.STROKE; strokeWidth = 2f }
    private var mLastX = 0f
    private var mLastY = 0f

    init {
        scaleType = ScaleType.FIT_CENTER
    }

    /** The image inside the crop window; fails when no image is loaded. */
    val croppedImage: Bitmap
        get() {
            val bitmap = mBitmap ?: throw IllegalStateException("no image loaded")
            val r = Rect()
            mCropRect.round(r)
            r.intersect(0, 0, bitmap.width, bitmap.height)
            return Bitmap.createBitmap(bitmap, r.left, r.top, maxOf(1, r.width()), maxOf(1, r.height()))
        }

    fun setImageUriAsync(uri: Uri) {
        val main = Handler(Looper.getMainLooper())
        val executor = Executors.newSingleThreadExecutor()
        executor.execute {
            val bitmap = try {
                decode(uri)
            } catch (e: Exception) {
                null
            }
            main.post { if (bitmap != null) setBitmap(bitmap) }
            executor.shutdown()
        }
    }

    /** Decoded at most about 2048 pixels on its longer side. */
    private fun decode(uri: Uri): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
        var sample = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / sample > 2048) sample *= 2
        val options = BitmapFactory.Options().apply { inSampleSize = sample }
        return context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
    }

    private fun setBitmap(bitmap: Bitmap) {
        mBitmap = bitmap
        // the window starts over the image with a tenth left free on each side
        val dx = bitmap.width / 10f
        val dy = bitmap.height / 10f
        mCropRect.set(dx, dy, bitmap.width - dx, bitmap.height - dy)
        setImageBitmap(bitmap)
    }

    private fun windowOnScreen(): RectF? {
        if (mBitmap == null) return null
        val m = Matrix(imageMatrix)
        m.postTranslate(paddingLeft.toFloat(), paddingTop.toFloat())
        return RectF().also { m.mapRect(it, mCropRect) }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val w = windowOnScreen() ?: return
        canvas.drawRect(0f, 0f, width.toFloat(), w.top, mShade)
        canvas.drawRect(0f, w.bottom, width.toFloat(), height.toFloat(), mShade)
        canvas.drawRect(0f, w.top, w.left, w.bottom, mShade)
        canvas.drawRect(w.right, w.top, width.toFloat(), w.bottom, mShade)
        canvas.drawRect(w, mBorder)
    }

    /** Dragging moves the crop window inside the image. */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val bitmap = mBitmap ?: return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                mLastX = event.x
                mLastY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                val scale = FloatArray(9).also { imageMatrix.getValues(it) }[Matrix.MSCALE_X]
                val dx = ((event.x - mLastX) / scale).coerceIn(-mCropRect.left, bitmap.width - mCropRect.right)
                val dy = ((event.y - mLastY) / scale).coerceIn(-mCropRect.top, bitmap.height - mCropRect.bottom)
                mCropRect.offset(dx, dy)
                mLastX = event.x
                mLastY = event.y
                invalidate()
            }
        }
        return true
    }
}
