/*
 * Draws a bitmap texture onto the quad through GlFilterBase, renders into this filter's frame
 * buffer and then hands on to the sink. The bitmap has to be in the texture before onInit, because
 * the base onInit calls updateAspectRatio. That step compares the texture's size with the output
 * size to pick the projection span. Texture coordinates come from one of two prebuilt buffers,
 * chosen on each frame by transform.flipped.
 */
package gpu.filter

import android.graphics.Bitmap
import android.opengl.GLES20
import geometry.GlCoordinates
import gl.BitmapSlot
import scale.ScaleTypes
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.nio.IntBuffer

open class GlImageFilter() :
    GlFilterBase(
        "uniform mat4 uMVPMatrix;" +
                "attribute vec4 position; \n" +
                "attribute vec4 inputTextureCoordinate; \n" +
                "varying vec2 textureCoordinate; \n" +
                "void main() \n" +
                "{\n" +
                "    gl_Position = uMVPMatrix * position; \n" +
                "    textureCoordinate = inputTextureCoordinate.xy; \n" +
                "}",
        "varying highp vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform mediump float opacity;\n" +
                "uniform mediump float brightness;\n" +
                "void main() \n" +
                "{\n" +
                "    mediump float originalAlpha = texture2D(inputImageTexture, textureCoordinate).a;\n" +
                "    mediump vec3 color = texture2D(inputImageTexture, textureCoordinate).rgb;" +
                "    mediump vec3 bright = color + vec3(brightness, brightness, brightness);\n" +
                "    gl_FragColor.rgb = bright; \n" +
                "    gl_FragColor.a = originalAlpha * opacity; \n" +
                "}"
    ) {
    var texture: BitmapSlot = BitmapSlot()
    var inputTextureHandle: Int = 0
    var textureCoordHandle: Int = 0
    @JvmField
    var scaleType = 1
    var flippedTextureBuffer: FloatBuffer
    var mirroredTextureBuffer: FloatBuffer

    fun setBitmap(bitmap: Bitmap) {
        texture.upload(bitmap, 2)
    }

    override fun onInit(width: Int, height: Int) {
        super.onInit(width, height)
        // These handles are looked up after super.onInit because the program is compiled there.
        textureCoordHandle = GLES20.glGetAttribLocation(program, "inputTextureCoordinate")
        inputTextureHandle = GLES20.glGetUniformLocation(program, "inputImageTexture")
    }

    override fun onDraw(frameTime: Int) {
        super.onDraw(frameTime)
        // From here everything renders into this filter's frame buffer. It is cleared to
        // transparent black so blending starts from zero alpha.
        frameBuffer.bind()
        GLES20.glClearColor(0f, 0f, 0f, 0f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        flippedTextureBuffer.position(0)
        // transform.flipped selects the mirrored coordinates; otherwise the flipped set is used.
        GLES20.glVertexAttribPointer(
            textureCoordHandle,
            2,
            GLES20.GL_FLOAT,
            false,
            0,
            if (transform.flipped) mirroredTextureBuffer else flippedTextureBuffer,
        )
        GLES20.glEnableVertexAttribArray(textureCoordHandle)
        GLES20.glEnable(GLES20.GL_BLEND)
        // Colour is scaled by alpha; alpha itself is kept, not squared, for the premultiplied
        // composite in MasterView.
        GLES20.glBlendFuncSeparate(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA, GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)

        // Texture unit 0 matches the sampler value set two lines below.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.textureId)
        GLES20.glUniform1i(inputTextureHandle, 0)
        // Four vertices drawn as a triangle strip cover the quad with two triangles.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        GLES20.glDisableVertexAttribArray(positionHandle)
        GLES20.glDisableVertexAttribArray(textureCoordHandle)
        GLES20.glDisableVertexAttribArray(mvpMatrixHandle)
        GLES20.glDisableVertexAttribArray(opacityHandle)
        GLES20.glDisableVertexAttribArray(brightnessHandle)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        GLES20.glDisable(GLES20.GL_BLEND)
        frameBuffer.unbind()
        sink?.onDraw(frameBuffer.textureId)
    }

    final override fun destroy() {
        super.destroy()
        // Also deletes the source texture, after the base has freed the program, the frame buffer
        // texture and the sink.
        GLES20.glDeleteTextures(1, IntBuffer.wrap(intArrayOf(texture.textureId)))
    }

    final override fun updateAspectRatio() {
        val w1 = texture.width.toFloat()
        val h1 = texture.height.toFloat()
        val ar1 = w1 / h1
        val w2 = outputWidth.toFloat()
        val h2 = outputHeight.toFloat()
        val ar2 = w2 / h2
        // Case 0 fits the whole texture: a 1000×500 texture (ratio 2) on a 500×500 output gives
        // ratioY 2, so the quad fills the width and half the height. Case 1 fills the output: the
        // same sizes give ratioX 0.5, so the quad spans twice the visible width and its sides are
        // cut off. Any other result leaves both ratios unchanged.
        when (ScaleTypes.ordinal(scaleType)) {
            0 -> {
                ratioY = ar1 / ar2
                ratioX = 1f
            }
            1 -> {
                ratioY = 1f
                ratioX = ar2 / ar1

            }
        }
    }

    init {
        // Each 32-byte buffer holds four (s, t) pairs, one per quad vertex, in native order for
        // glVertexAttribPointer.
        var b = ByteBuffer.allocateDirect(32)
        b.order(ByteOrder.nativeOrder())
        flippedTextureBuffer = b.asFloatBuffer()
        flippedTextureBuffer.put(GlCoordinates.flippedTextureCoords)
        flippedTextureBuffer.position(0)

        b = ByteBuffer.allocateDirect(32)
        b.order(ByteOrder.nativeOrder())
        mirroredTextureBuffer = b.asFloatBuffer()
        mirroredTextureBuffer.put(GlCoordinates.mirroredTextureCoords)
        mirroredTextureBuffer.position(0)
    }
}
