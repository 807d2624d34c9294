/*
 * Draws a bitmap held in a BitmapSlot as a textured quad into frameBuffer, then hands that
 * buffer's texture to the optional filter. setBitmap fills the slot, and calculateProjection sets
 * the projection scale from the slot's size and the viewport. draw binds the slot's texture to
 * inputImageTexture and draws a four-vertex strip. init must follow super.init and come before
 * draw, because it reads its handles from program.
 */
package com.priralio.pixeljig.scene.view

import android.graphics.Bitmap
import android.opengl.GLES20
import com.priralio.pixeljig.annotation.GLThread
import gl.BitmapSlot
import geometry.GlCoordinates
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

@GLThread
open class Image() : GPUView(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER) {
    /**
     * Chooses which axis calculateProjection leaves at scale 1; the other axis takes up the
     * aspect-ratio difference.
     */
    enum class ScaleType { FitWidth, FitHeight }

    var alreadyAppliedFit = false

    var scaleType: ScaleType = ScaleType.FitWidth
    /**
     * Attribute and uniform locations looked up by init; they stay 0 until then, and GL reports -1
     * if the shader has no variable of that name.
     */
    private var textureHandle: Int = 0

    private var uniformTexture: Int = 0
    private var textureBuffer: FloatBuffer

    var texture: BitmapSlot = BitmapSlot()
        protected set

    private val textureId: Int
        get() = texture.textureId

    /**
     * Replaces the no-filter sources set by the primary constructor; replacement shaders still
     * need inputTextureCoordinate and inputImageTexture, the names init looks up.
     */
    constructor(vertexShaderSource: String, fragmentShaderSource: String) : this() {
        this.vertexShaderSource = vertexShaderSource
        this.fragmentShaderSource = fragmentShaderSource
    }

    override fun init(viewportWidth: Int, viewportHeight: Int) {
        super.init(viewportWidth, viewportHeight)

        textureHandle = GLES20.glGetAttribLocation(program, "inputTextureCoordinate")
        uniformTexture = GLES20.glGetUniformLocation(program, "inputImageTexture")
    }

    /**
     * The projection is not updated here; calculateProjection reads the slot's width and height,
     * so it must run again before a new bitmap's ratio takes effect.
     */
    fun setBitmap(bitmap: Bitmap) =
        texture.loadTextureFromBitmap(bitmap, false, BitmapSlot.WrapMode.CLAMP)

    /**
     * Scales the projection so the image keeps its aspect ratio, fitting either the viewport width or height
     */
    override fun calculateProjection() {
        // Example: a 400x200 image on a 1000x1000 viewport gives imageAR 2 and surfaceAR 1, so
        // FitWidth sets scale Y to 2 and FitHeight sets scale X to 0.5. A zero height makes the
        // float division give Infinity or NaN instead of throwing.
        val imageAR = texture.width.toFloat() / texture.height.toFloat()
        val surfaceAR = viewportWidth.toFloat() / viewportHeight.toFloat()
        if (scaleType == ScaleType.FitWidth) {
            projectionScaleY = imageAR / surfaceAR
            projectionScaleX = 1f
        } else {
            projectionScaleY = 1f
            projectionScaleX = surfaceAR / imageAR
        }
    }

    public override fun draw(atFrame: Int) {
        super.draw(atFrame)
        frameBuffer.bind()
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        // glVertexAttribPointer reads a client buffer from its current position, so it is rewound
        // first; the data is two tightly packed floats per vertex.
        textureBuffer.position(0)
        GLES20.glVertexAttribPointer(textureHandle, 2, GLES20.GL_FLOAT, false, 0, textureBuffer)
        GLES20.glEnableVertexAttribArray(textureHandle)
        GLES20.glEnable(GLES20.GL_BLEND)
        // Colour is scaled by source alpha over a transparent clear, so the frame buffer holds
        // colour already multiplied by alpha, and alpha itself (not squared).
        GLES20.glBlendFuncSeparate(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA, GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        GLES20.glUniform1i(uniformTexture, 0)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        GLES20.glDisableVertexAttribArray(positionHandle)
        GLES20.glDisableVertexAttribArray(textureHandle)
        GLES20.glDisableVertexAttribArray(mvpMatrixHandle)
        GLES20.glDisableVertexAttribArray(opacityHandle)
        GLES20.glDisableVertexAttribArray(brightnessHandle)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        GLES20.glDisable(GLES20.GL_BLEND)
        frameBuffer.unbind()
        // The filter samples the finished frame buffer; without a filter the result stays in
        // frameBuffer.
        filter?.draw(frameBuffer.textureId, true)
    }

    override fun dispose() {
        super.dispose()
        texture.dispose()
    }

    companion object {
        const val NO_FILTER_VERTEX_SHADER = "" +
                "uniform mat4 uMVPMatrix;" +
                "attribute vec4 position; \n" +
                "attribute vec4 inputTextureCoordinate; \n" +
                "varying vec2 textureCoordinate; \n" +
                "void main() \n" +
                "{\n" +
                "    gl_Position = uMVPMatrix * position; \n" +
                "    textureCoordinate = inputTextureCoordinate.xy; \n" +
                "}"

        /**
         * Brightness is added to RGB, and only alpha is scaled by opacity; brightness 0.2 on a 0.9
         * channel gives 1.1, which a normalised colour buffer stores as 1.
         */
        const val NO_FILTER_FRAGMENT_SHADER = "" +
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
    }

    init {
        // GL reads this memory directly, so it must be a direct buffer in native byte order.
        val byteBuffer = ByteBuffer.allocateDirect(GlCoordinates.textureCoords.size * FLOAT_SIZE_BYTES)
        byteBuffer.order(ByteOrder.nativeOrder())

        textureBuffer = byteBuffer.asFloatBuffer().apply {
            put(GlCoordinates.textureCoords)
            position(0)
        }
    }
}
