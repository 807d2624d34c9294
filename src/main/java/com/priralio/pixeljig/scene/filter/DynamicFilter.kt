/*
 * Base for time-driven shaders. init looks up the time, inputImageTexture2, viewportSizes and
 * glitchIntensity uniforms and stores the viewport size. It then queues the uniform upload and the
 * noise texture load through runOnDraw. Before each draw, texture unit 3 receives either the noise
 * texture or the caller's tex2Id. Callers change time or glitchIntensity and then call
 * applyParameters to queue the new values.
 */
package com.priralio.pixeljig.scene.filter

import android.graphics.Bitmap
import android.opengl.GLES20
import gl.BitmapSlot

open class DynamicFilter(vertexShader: String, fragmentShader: String) : Filter(vertexShader, fragmentShader) {

    private var timeHandle = 0;
    private var texture2 = 0;
    private var viewportSizesHandle = 0;
    private var glitchIntensityHandle = 0;

    private var viewportSizes = FloatArray(2)
    var time = 1f;
    var tex2Id = 0;
    var glitchIntensity = 1f;
    var noiseTextureBitmap : Bitmap? = null;
    private var noiseTexture = BitmapSlot()

    override fun init(viewportWidth: Int, viewportHeight: Int) {
        super.init(viewportWidth, viewportHeight)
        timeHandle = GLES20.glGetUniformLocation(program,
            "time")
        texture2 = GLES20.glGetUniformLocation(program,
            "inputImageTexture2")
        viewportSizesHandle = GLES20.glGetUniformLocation(program,
            "viewportSizes")
        glitchIntensityHandle = GLES20.glGetUniformLocation(program,
            "glitchIntensity")
        // Stored as floats for glUniform2f; DepthFilter divides the two values to get the aspect
        // ratio.
        viewportSizes[0] = viewportWidth.toFloat()
        viewportSizes[1] = viewportHeight.toFloat()
        applyParameters()
        loadNoiseTexture(noiseTextureBitmap);
    }

    override fun dispose() {
        super.dispose()
        noiseTexture.dispose()
    }

    override fun onDrawArraysPre() {
        super.onDrawArraysPre()
        // Bind texture2: the noise texture if present, otherwise tex2Id
        if (noiseTextureBitmap != null) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, noiseTexture.textureId)
            GLES20.glUniform1i(texture2, 3)
        } else {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex2Id)
            GLES20.glUniform1i(texture2, 3)
        }
    }

    /**
     * Values are read when the lambda runs, not when it is queued; a shader without one of these
     * uniforms gets location -1, which GLES20 ignores.
     */
    fun applyParameters() {
        runOnDraw {
            GLES20.glUniform1f(timeHandle, time)
            GLES20.glUniform2f(
                viewportSizesHandle, viewportSizes[0],
                viewportSizes[1]
            );
            GLES20.glUniform1f(glitchIntensityHandle, glitchIntensity);
        }
    }

    private fun loadNoiseTexture(bitmap: Bitmap?) {
        runOnDraw {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3)
            // The check reads the field rather than the parameter, so noiseTextureBitmap must be
            // set before init for the texture to load and for onDrawArraysPre to bind it.
            if (noiseTextureBitmap != null) {
                noiseTexture.loadTextureFromBitmap(bitmap,
                    false, BitmapSlot.WrapMode.REPEAT);
            }
        }
    }

}
