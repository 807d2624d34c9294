package com.priralio.pixeljig.scene.view

import android.opengl.GLES20
import com.priralio.pixeljig.annotation.GLThread
import com.priralio.pixeljig.gpu.FrameBuffer
import com.priralio.pixeljig.gpu.Shader
import com.priralio.pixeljig.util.TextureUtil
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

/**
 * Composites every child into childDrawFrameBuffer in list order. That result is drawn into this
 * view's frameBuffer, and filter runs last.
 */
@GLThread
class MasterView :
    GPUView(Image.NO_FILTER_VERTEX_SHADER, Image.NO_FILTER_FRAGMENT_SHADER) {

    /**
     * Set only in init(). Calling draw before init throws UninitializedPropertyAccessException.
     */
    private lateinit var childDrawFrameBuffer: FrameBuffer

    private var uniformTextureChildDraw: Int = 0
    private var uniformTexture: Int = 0

    private var textureHandleChildDraw: Int = 0
    private var textureHandle: Int = 0

    private var positionHandleChildDraw: Int = 0

    private val vertexBufferChildDraw: FloatBuffer
    private val textureBufferChildDraw: FloatBuffer
    private val textureBuffer: FloatBuffer

    private lateinit var childViewDrawShader: Shader

    private val children: MutableList<GPUView> = mutableListOf()

    init {
        var byteBuffer = ByteBuffer.allocateDirect(DEFAULT_VERTICES.size * 4)
        byteBuffer.order(ByteOrder.nativeOrder())
        vertexBufferChildDraw = byteBuffer.asFloatBuffer().apply {
            put(DEFAULT_VERTICES)
            position(0)
        }
        byteBuffer = ByteBuffer.allocateDirect(TextureUtil.TEXTURE_NO_ROTATION.size * 4)
        byteBuffer.order(ByteOrder.nativeOrder())
        textureBufferChildDraw = byteBuffer.asFloatBuffer().apply {
            put(TextureUtil.TEXTURE_NO_ROTATION)
            position(0)
        }
        byteBuffer = ByteBuffer.allocateDirect(TextureUtil.TEXTURE_NO_ROTATION.size * 4)
        byteBuffer.order(ByteOrder.nativeOrder())
        textureBuffer = byteBuffer.asFloatBuffer().apply {
            put(TextureUtil.TEXTURE_NO_ROTATION)
            position(0)
        }
    }

    override fun init(viewportWidth: Int, viewportHeight: Int) {
        super.init(viewportWidth, viewportHeight)
        // This shader has no matrix, so child textures cover the whole frame buffer in clip space.
        childViewDrawShader = Shader(
            NO_FILTER_VERTEX_SHADER,
            NO_FILTER_FRAGMENT_SHADER
        )
        childDrawFrameBuffer = FrameBuffer(viewportWidth, viewportHeight)
        textureHandleChildDraw = GLES20.glGetAttribLocation(
            childViewDrawShader.program,
            "inputTextureCoordinate"
        )
        positionHandleChildDraw = GLES20.glGetAttribLocation(
            childViewDrawShader.program,
            "position"
        )
        uniformTextureChildDraw = GLES20.glGetUniformLocation(
            childViewDrawShader.program,
            "inputImageTexture"
        )

        textureHandle = GLES20.glGetAttribLocation(program, "inputTextureCoordinate")
        uniformTexture = GLES20.glGetUniformLocation(program, "inputImageTexture")
        // Only children added before init() are initialised here. addChild does not call init.
        children.forEach { view -> view.init(viewportWidth, viewportHeight) }
    }

    public override fun draw(atFrame: Int) {
        // The shared buffer is cleared only before the first child, so later children stack on
        // top. With no children it is never bound or cleared, and its previous contents are drawn.
        var cleared = 0
        children.forEach { view ->
            view.draw(atFrame)

            // Draw the child's frame buffer onto the shared child frame buffer
            GLES20.glUseProgram(childViewDrawShader.program)
            childDrawFrameBuffer.bind()
            if (cleared == 0) {
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f)
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
                cleared = 1
            }

            // Bind vertices
            vertexBufferChildDraw.position(0)
            GLES20.glVertexAttribPointer(
                positionHandleChildDraw, 2,
                GLES20.GL_FLOAT, false, 0, vertexBufferChildDraw
            )
            GLES20.glEnableVertexAttribArray(positionHandleChildDraw)

            // Bind filtered textures if filter is applied
            val textureId = view.filter?.frameBuffer?.textureId ?: view.frameBuffer.textureId
            textureBufferChildDraw.position(0)
            GLES20.glVertexAttribPointer(
                textureHandleChildDraw, 2, GLES20.GL_FLOAT, false,
                0, textureBufferChildDraw
            )
            GLES20.glEnable(GLES20.GL_BLEND)
            // Source factor ONE treats colour as already multiplied by alpha, as Image's SRC_ALPHA
            // blend onto a transparent clear leaves it. Using SRC_ALPHA here would apply alpha
            // twice.
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)
            GLES20.glEnableVertexAttribArray(textureHandleChildDraw)
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)

            // Draw the frame here
            GLES20.glUniform1i(uniformTextureChildDraw, 0)
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
            GLES20.glDisableVertexAttribArray(positionHandleChildDraw)
            GLES20.glDisableVertexAttribArray(textureHandleChildDraw)
            GLES20.glDisable(GLES20.GL_BLEND)
        }
        childDrawFrameBuffer.unbind()

        // Draw parent view
        frameBuffer.bind()
        super.draw(atFrame)
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        textureBuffer.position(0)
        GLES20.glVertexAttribPointer(textureHandle, 2, GLES20.GL_FLOAT, false, 0, textureBuffer)
        GLES20.glEnableVertexAttribArray(textureHandle)
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        // Samples the composite of all children built in the loop above.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, childDrawFrameBuffer.textureId)
        GLES20.glUniform1i(uniformTexture, 0)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        GLES20.glDisableVertexAttribArray(positionHandle)
        GLES20.glDisableVertexAttribArray(textureHandle)
        GLES20.glDisableVertexAttribArray(matrix)
        GLES20.glDisableVertexAttribArray(opacityHandle)
        GLES20.glDisableVertexAttribArray(brightnessHandle)
        GLES20.glDisable(GLES20.GL_BLEND)
        frameBuffer.unbind()
        filter?.useMainFrameBuffer = true
        filter?.draw(frameBuffer.textureId, true)
    }

    override fun dispose() {
        super.dispose()
        // Clearing after dispose stops a second dispose call from disposing the children again.
        children.apply {
            forEach { view -> view.dispose() }
            clear()
        }
    }

    fun addChild(gpuView: GPUView) {
        children.add(gpuView)
    }

    companion object {
        /**
         * Unlike Image's shader, positions pass through with no projection matrix.
         */
        const val NO_FILTER_VERTEX_SHADER = "" +
                "attribute vec4 position; \n" +
                "attribute vec4 inputTextureCoordinate; \n" +
                "varying vec2 textureCoordinate; \n" +
                "void main() \n" +
                "{\n" +
                "    gl_Position = position; \n" +
                "    textureCoordinate = inputTextureCoordinate.xy; \n" +
                "}"

        const val NO_FILTER_FRAGMENT_SHADER = "" +
                "varying highp vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "void main() \n" +
                "{\n" +
                "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "}"
    }

}
