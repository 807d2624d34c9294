/*
 * Extends GpuFilter with five overlay texture slots and per-overlay uniforms for a fragment shader
 * supplied by the caller. onInit looks up every uniform location, queues one OverlayTextureLoader
 * task per slot, and queues a task that uploads the viewport size, the overlay 0 settings and both
 * colours. Each draw then binds every slot whose texture id is set. Field values are read when the
 * queued tasks run on the first draw, not when onInit returns.
 */
package app.shader

import android.graphics.Bitmap
import android.opengl.GLES20
import gl.BitmapSlot

class MultiOverlayFilter(fragmentShader: String) : GpuFilter(fragmentShader) {
    var overlay0OpacityLocation = 0
    var overlay1OpacityLocation = 0
    var overlay0BlendModeLocation = 0
    var overlay1BlendModeLocation = 0
    var overlay0TypeLocation = 0
    var overlay1TypeLocation = 0

    var color0Location = 0
    var color1Location = 0
    var viewportSize: FloatArray = floatArrayOf(0f, 0f)
    var zoom = 1.0f
    var overlay0Opacity = 0.0f
    var overlay0Clip = 0.5f
    var centerY = 0.5f
    var overlay0BlendMode = 0.0f
    var color0Value = floatArrayOf(0f, 0f, 0f, 1f)
    var color1Value = floatArrayOf(0f, 0f, 0f, 1f)

    open val overlayCount: Int = 5
    open val textureUnits =
            intArrayOf(GLES20.GL_TEXTURE3, GLES20.GL_TEXTURE4, GLES20.GL_TEXTURE5, GLES20.GL_TEXTURE6, GLES20.GL_TEXTURE7)
    /**
     * One location per slot, for the uniforms named inputImageTexture0 to inputImageTexture4.
     */
    val textureLocations = IntArray(5)
    var overlayBitmaps: Array<Bitmap?> = arrayOfNulls(overlayCount)
    var overlayTextures: Array<BitmapSlot> = Array(overlayCount) { BitmapSlot() }
    /**
     * -1 marks a slot with no GL texture yet; bindExtraTextures skips such slots.
     */
    var overlayTextureIds: Array<Int> = Array(overlayCount) { -1 }
    var timeLocation = 0

    var viewportLocation = 0
    var overlay0ClipLocation = 0
    var overlay1ClipLocation = 0
    var overlay0BlurLocation = 0
    var overlay1BlurLocation = 0

    override fun onInit(width: Int, height: Int) {
        super.onInit(width, height)
        for (i in 0 until textureLocations.size) {
            textureLocations[i] = GLES20.glGetUniformLocation(program, "inputImageTexture" + i)
        }
        // One loader task per slot, queued before the uniform task below, so the loaders run first
        // in the next drain.
        for (i in overlayBitmaps.indices) {
            runOnDraw(OverlayTextureLoader(this, i))
        }

        // glGetUniformLocation gives -1 for a name the shader lacks, and GL ignores uniform calls
        // at -1, so a shader may declare only some of these uniforms.
        viewportLocation = GLES20.glGetUniformLocation(program, "viewportSizes")
        overlay0ClipLocation = GLES20.glGetUniformLocation(program, "overlay0Clip")
        overlay1ClipLocation = GLES20.glGetUniformLocation(program, "overlay1Clip")
        overlay0BlurLocation = GLES20.glGetUniformLocation(program, "overlay0Blur")
        overlay1BlurLocation = GLES20.glGetUniformLocation(program, "overlay1Blur")
        overlay0OpacityLocation = GLES20.glGetUniformLocation(program, "overlay0Opacity")
        overlay1OpacityLocation = GLES20.glGetUniformLocation(program, "overlay1Opacity")
        overlay0BlendModeLocation = GLES20.glGetUniformLocation(program, "overlay0BlendMode")
        overlay1BlendModeLocation = GLES20.glGetUniformLocation(program, "overlay1BlendMode")
        overlay0TypeLocation = GLES20.glGetUniformLocation(program, "overlay0Type")
        overlay1TypeLocation = GLES20.glGetUniformLocation(program, "overlay1Type")
        color0Location = GLES20.glGetUniformLocation(program, "color0")
        color1Location = GLES20.glGetUniformLocation(program, "color1")
        viewportSize[0] = width.toFloat()
        viewportSize[1] = height.toFloat()
        timeLocation = GLES20.glGetUniformLocation(program, "time")

        // Runs once, on the next draw; later changes to these fields reach GL only if another
        // upload is queued.
        runOnDraw {
            GLES20.glUniform2fv(viewportLocation, 1, viewportSize, 0)
            GLES20.glUniform1f(overlay0OpacityLocation, overlay0Opacity)
            GLES20.glUniform1f(overlay0BlendModeLocation, overlay0BlendMode)
            GLES20.glUniform1f(overlay0ClipLocation, overlay0Clip)
            GLES20.glUniform4fv(color0Location, 1, color0Value, 0)
            GLES20.glUniform4fv(color1Location, 1, color1Value, 0)
        }
    }

    override fun bindExtraTextures() {
        // overlay i is bound to texture unit i + 3
        for (i in overlayTextureIds.indices) {
            // The sampler value i + 3 must match textureUnits[i]; for example, slot 4 uses unit 7.
            overlayTextureIds[i].takeIf { it != -1 }?.let {
                GLES20.glActiveTexture(textureUnits[i])
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, overlayTextureIds[i])
                GLES20.glUniform1i(textureLocations[i], i + 3)
            }
        }
    }
}
