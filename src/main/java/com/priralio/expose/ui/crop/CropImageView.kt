package com.priralio.expose.ui.crop

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView

/**
 * The photo on the crop screen: unscaled (the view is sized to the bitmap), a drag pans it, the
 * translation kept within the crop window's limits.
 */
class CropImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
    private var maxTranslateX = 0f
    private var maxTranslateY = 0f
    private var lastX = 0f
    private var lastY = 0f

    init {
        scaleType = ScaleType.MATRIX
    }

    fun resetCrop() {
        imageMatrix = Matrix()
    }

    fun setMaxTranslateX(value: Float) {
        maxTranslateX = value
    }

    fun setMaxTranslateY(value: Float) {
        maxTranslateY = value
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_MOVE) {
            val values = FloatArray(9)
            imageMatrix.getValues(values)
            val x = (values[Matrix.MTRANS_X] + event.x - lastX).coerceIn(-maxTranslateX, maxTranslateX)
            val y = (values[Matrix.MTRANS_Y] + event.y - lastY).coerceIn(-maxTranslateY, maxTranslateY)
            imageMatrix = Matrix().apply { setTranslate(x, y) }
        }
        lastX = event.x
        lastY = event.y
        return true
    }
}
