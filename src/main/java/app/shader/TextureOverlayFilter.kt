/*
 * Adds to GpuFilter one overlay texture, bound to unit 3 as inputImageTexture2, plus the time,
 * glitchIntensity and viewportSizes uniforms. Values are held in fields and reach GL only through
 * tasks queued by uploadBitmap, so callers change a field and then call update.
 */
package app.shader

import android.graphics.Bitmap
import android.opengl.GLES20
import texture.BitmapUploader
import gl.BitmapSlot

/**
 * Overlay filters rely on passing a texture into GL to overlay on input
 */

public open class TextureOverlayFilter(fragmentShader: String) : GpuFilter(fragmentShader) {
    var timeLocation = 0
    var overlayLocation: Int = 0
    var viewportLocation: Int = 0
    var intensityLocation: Int = 0
    var overlayBitmap: Bitmap? = null

    var viewportSize: FloatArray = floatArrayOf(0f, 0f)
    var time = 1.0f
    var intensity = 1.0f
    var overlayTexture = BitmapSlot()

    fun update() = uploadBitmap()

    override fun onInit(width: Int, height: Int) {
        super.onInit(width, height)
        timeLocation = GLES20.glGetUniformLocation(program, "time")
        overlayLocation = GLES20.glGetUniformLocation(program, "inputImageTexture2")
        viewportLocation = GLES20.glGetUniformLocation(program, "viewportSizes")
        intensityLocation = GLES20.glGetUniformLocation(program, "glitchIntensity")
        viewportSize[0] = width.toFloat()
        viewportSize[1] = height.toFloat()

        // Queues the uniform task first and the BitmapUploader task second, so both run in that
        // order on the first draw.
        uploadBitmap()
        runOnDraw(BitmapUploader(this, overlayBitmap))
    }

    /**
     * Final, so every subclass's overlay sits on unit 3; when there is no bitmap, texture 0 is
     * bound there, so whatever was on unit 3 is unbound.
     */
    final override fun bindExtraTextures() {
        overlayBitmap?.apply {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, overlayTexture.textureId)
            GLES20.glUniform1i(overlayLocation, 3)
        } ?: run {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
            GLES20.glUniform1i(overlayLocation, 3)
        }
    }

    /**
     * Queues the overlay upload and the time, glitchIntensity (intensity) and viewportSizes
     * uniforms.
     */
    open fun uploadBitmap() {
        runOnDraw {
            // Runs on the GL thread at draw time and reads the fields' values at that point, not
            // when the task was queued.
            overlayTexture.setBitmap(overlayBitmap)
            GLES20.glUniform1f(timeLocation, time)
            GLES20.glUniform1f(intensityLocation, intensity)
            GLES20.glUniform2fv(viewportLocation, 1, viewportSize, 0)
        }
    }
}
