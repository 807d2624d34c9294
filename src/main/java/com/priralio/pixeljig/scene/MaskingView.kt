/*
 * Holds a user-drawn mask bitmap and draws it unscaled over the view. initMasks must run first: it
 * creates the mask, a snapshot and the canvas that both touch strokes and drawMaskedBitmap paint
 * into, and until then the drawing methods do nothing. Finger drags add blurred, semi-transparent
 * green strokes or, while isErasing is set, remove alpha. hasMaskChanges compares the mask with
 * the snapshot that updateMaskCopy and drawMaskedBitmap refresh.
 */
package com.priralio.pixeljig.scene

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import kotlin.math.abs

class MaskingView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    lateinit var maskCopy: Bitmap

    lateinit var mask: Bitmap

    lateinit var canvas: Canvas
    /**
     * Set only by the first initMasks call that creates the bitmaps.
     */
    private var ready = false

    private var touchY = 0f
    private var touchX = 0f
    /**
     * End of the last accepted stroke step; moves under the touch slop leave it unchanged, so
     * small moves add up until one axis passes the slop.
     */
    private var lastY = 0f
    private var lastX = 0f
    private val color = Color.GREEN
    private val paint = Paint().apply {
        color = Color.GREEN
        isAntiAlias = true
        isDither = true
        style = Paint.Style.STROKE
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
        strokeWidth = 120f
        maskFilter = BlurMaskFilter(25f, BlurMaskFilter.Blur.NORMAL)
        // Replaces the colour above with green at alpha 200 of 255, so one stroke never makes the
        // mask fully opaque; ADD then sums it with earlier strokes.
        setARGB(200, Color.red(Color.GREEN), Color.green(Color.GREEN), Color.blue(Color.GREEN))
        xfermode = PorterDuffXfermode(PorterDuff.Mode.ADD);
    }

    /**
     * Strokes erase the mask (by their alpha) instead of painting it.
     */
    var isErasing = false
        set(value) {
            field = value
            // DST_OUT lowers the mask's alpha by the stroke's alpha, while ADD sums the channels,
            // capped at full.
            paint.xfermode = PorterDuffXfermode(if (value) PorterDuff.Mode.DST_OUT else PorterDuff.Mode.ADD)
        }

    private val maskPaint = Paint().apply {
        isDither = true
        colorFilter = PorterDuffColorFilter(this.color, PorterDuff.Mode.SRC_ATOP)
    }

    private val path = Path()
    private val touchSlop: Int = ViewConfiguration.get(context).scaledTouchSlop

    /** Whether strokes were drawn since the last copy. */
    val hasMaskChanges: Boolean
        get() = ready && !mask.sameAs(maskCopy)

    /** Erases every stroke of the mask. */
    fun clear() {
        // The snapshot is left as is, so clearing a drawn mask makes hasMaskChanges true.
        if (ready) mask.eraseColor(Color.TRANSPARENT)
        invalidate()
    }

    fun updateMaskCopy() {
        if(!ready) {
            return
        }
        maskCopy = Bitmap.createBitmap(mask)

    }


    /**
     * Tints the opaque parts of inputSrcBitmap green, stretches the result to drawWidth by
     * drawHeight and draws it over the mask's top-left corner; a 100x50 source with 200 and 100
     * covers a 200x100 area at double size. Both sizes must be positive, or creating the scaled
     * bitmap throws.
     */
    fun drawMaskedBitmap(inputSrcBitmap: Bitmap, drawWidth: Int, drawHeight: Int) {
        if (!ready) return
        // 1. Define masking paint
        val strokePaint = Paint().apply {
            val alpha = 200
            val red = Color.red(this@MaskingView.color)
            val green = Color.green(this@MaskingView.color)
            val blue = Color.blue(this@MaskingView.color)
            setARGB(alpha, red, green, blue)
            style = Paint.Style.STROKE
            isAntiAlias = true
        }

        // 2. Create a mutable bitmap of the same size as the source bitmap
        val maskedBitmap = Bitmap.createBitmap(
            inputSrcBitmap.width, inputSrcBitmap.height,
            Bitmap.Config.ARGB_8888
        )
        val maskCanvas = Canvas(maskedBitmap)

        maskCanvas.drawColor(color)

        // Create a Paint object to apply the mask
        val maskPaint = Paint().apply {
            isAntiAlias = true
            // DST_IN keeps the green fill only where inputSrcBitmap is opaque, scaled by its alpha.
            xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        }

        // Draw the source bitmap using the mask paint
        maskCanvas.drawBitmap(inputSrcBitmap, Matrix(), maskPaint)


        // 3. Scale to the requested draw size
        val srcBitmap = maskedBitmap.let {
            val scaledBitmap = Bitmap.createBitmap(drawWidth, drawHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(scaledBitmap)

            val srcRect = Rect(0, 0, maskedBitmap.width, maskedBitmap.height)
            val dstRect = Rect(0, 0, drawWidth, drawHeight)

            val scalePaint = Paint(Paint.FILTER_BITMAP_FLAG)
            canvas.drawBitmap(maskedBitmap, srcRect, dstRect, scalePaint)

            scaledBitmap
        }

        // 4. Draw the result onto the mask and refresh the copy
        canvas.drawBitmap(srcBitmap, Matrix(), null)


        // Refreshing the snapshot means the drawn shape does not show up in hasMaskChanges.
        maskCopy = Bitmap.createBitmap(mask)
    }

    fun initMasks(width: Int, height: Int) {
        // Bitmaps are created once; later calls keep the first size and only build a new canvas
        // over the same mask.
        if(!::mask.isInitialized) {
            if (width <= 0 || height <= 0) {
                throw IllegalArgumentException("MaskingView init failed: width=$width, height=$height")
            }
            mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            maskCopy = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            ready = true
        }
        canvas = Canvas(mask)

    }


    override fun onDraw(sourceCanvas: Canvas?) {
        super.onDraw(sourceCanvas)

        if (::mask.isInitialized && sourceCanvas != null) {
            sourceCanvas.drawBitmap(mask, 0f, 0f, null)
        }

    }

    // Event handling
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if(!ready) return false
        touchX = event.x
        touchY = event.y
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                path.reset()
                path.moveTo(touchX, touchY)
                lastX = touchX
                lastY = touchY
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = abs(touchX - lastX)
                val dy = abs(touchY - lastY)
                if (dx >= touchSlop || dy >= touchSlop) {
                    // The curve bends through the previous end and stops midway to the finger,
                    // smoothing corners. The whole path since ACTION_DOWN is stroked again each
                    // step, so under ADD earlier segments keep gaining alpha.
                    path.quadTo(
                        lastX,
                        lastY,
                        (touchX + lastX) / 2,
                        (touchY + lastY) / 2
                    )
                    lastX = touchX
                    lastY = touchY
                    canvas.drawPath(path, paint)
                }
                invalidate()
            }
            MotionEvent.ACTION_UP -> {
                path.reset()
            }
        }
        return true
    }

    /**
     * Only delegates; the mask is sized solely by initMasks.
     */
    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(width, height, oldWidth, oldHeight)
    }
}
