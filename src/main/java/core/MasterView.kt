/*
 * Builds one frame from a list of child filters. Each child draws itself, its output texture is
 * blended onto a shared off-screen buffer, and the inherited program draws that buffer into
 * frameBuffer for the sink. Two programs take part, the inherited one and childViewDrawShader,
 * each with its own handles and coordinate buffers. onInit must run before onDraw, since it
 * creates the second program, the shared buffer and every handle; destroy frees them and the
 * children.
 */
package core

import android.opengl.GLES20
import geometry.GlCoordinates
import gl.GlProgram
import gpu.filter.GlFilterBase
import render.FrameBuffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

/**
 * Composites every child into childDrawFrameBuffer in list order. That result is drawn into this
 * view's frameBuffer, and the sink runs last, to the screen.
 */
class MasterView :
    GlFilterBase(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER) {

    /**
     * Set only in onInit(). Calling onDraw before onInit throws UninitializedPropertyAccessException.
     */
    private lateinit var childDrawFrameBuffer: FrameBuffer

    /**
     * The ChildDraw handles belong to childViewDrawShader and the others to the inherited program;
     * all are 0 until onInit.
     */
    private var uniformTextureChildDraw: Int = 0
    private var uniformTexture: Int = 0

    private var textureHandleChildDraw: Int = 0
    private var textureHandle: Int = 0

    private var positionHandleChildDraw: Int = 0

    private val vertexBufferChildDraw: FloatBuffer
    private val textureBufferChildDraw: FloatBuffer
    private val textureBuffer: FloatBuffer

    private lateinit var childViewDrawShader: GlProgram

    /**
     * Public and mutable, so views can be added without addChild; changing it from inside a
     * child's onDraw breaks the forEach with ConcurrentModificationException.
     */
    val children: MutableList<GlFilterBase> = mutableListOf()

    init {
        // Four bytes per float; the draw reads QUAD_VERTICES as two floats per vertex, for four
        // vertices.
        var byteBuffer = ByteBuffer.allocateDirect(QUAD_VERTICES.size * 4)
        byteBuffer.order(ByteOrder.nativeOrder())
        vertexBufferChildDraw = byteBuffer.asFloatBuffer().apply {
            put(QUAD_VERTICES)
            position(0)
        }
        byteBuffer = ByteBuffer.allocateDirect(GlCoordinates.textureCoords.size * 4)
        byteBuffer.order(ByteOrder.nativeOrder())
        textureBufferChildDraw = byteBuffer.asFloatBuffer().apply {
            put(GlCoordinates.textureCoords)
            position(0)
        }
        byteBuffer = ByteBuffer.allocateDirect(GlCoordinates.textureCoords.size * 4)
        byteBuffer.order(ByteOrder.nativeOrder())
        textureBuffer = byteBuffer.asFloatBuffer().apply {
            put(GlCoordinates.textureCoords)
            position(0)
        }
    }

    override fun onInit(viewportWidth: Int, viewportHeight: Int) {
        super.onInit(viewportWidth, viewportHeight)
        childViewDrawShader = GlProgram(
            NO_FILTER_VERTEX_SHADER,
            NO_FILTER_FRAGMENT_SHADER
        )
        // Sized once to the viewport given here; nothing in this class resizes it later.
        childDrawFrameBuffer = FrameBuffer(viewportWidth, viewportHeight)
        textureHandleChildDraw = GLES20.glGetAttribLocation(
            childViewDrawShader.programId,
            "inputTextureCoordinate"
        )
        positionHandleChildDraw = GLES20.glGetAttribLocation(
            childViewDrawShader.programId,
            "position"
        )
        uniformTextureChildDraw = GLES20.glGetUniformLocation(
            childViewDrawShader.programId,
            "inputImageTexture"
        )

        textureHandle = GLES20.glGetAttribLocation(program, "inputTextureCoordinate")
        uniformTexture = GLES20.glGetUniformLocation(program, "inputImageTexture")
        // Only children added before onInit() are initialised here. addChild does not call onInit.
        children.forEach { view -> view.onInit(viewportWidth, viewportHeight) }
    }

    public override fun onDraw(atFrame: Int) {
        // Acts as a flag, so the shared buffer is cleared only before the first child and later
        // children blend over earlier ones. With no children the buffer is neither bound nor
        // cleared, and the parent pass samples whatever it held before.
        var cleared = 0
        children.forEach { view ->
            view.onDraw(atFrame)

            // Draw the child's frame buffer onto the shared child frame buffer
            GLES20.glUseProgram(childViewDrawShader.programId)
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
            val textureId = view.textureId
            textureBufferChildDraw.position(0)
            GLES20.glVertexAttribPointer(
                textureHandleChildDraw, 2, GLES20.GL_FLOAT, false,
                0, textureBufferChildDraw
            )
            GLES20.glEnable(GLES20.GL_BLEND)
            // Source-over for colour already multiplied by alpha: a child pixel (0.5, 0, 0, 0.5)
            // over (0, 0, 1, 1) gives (0.5, 0, 0.5, 1).
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)
            GLES20.glEnableVertexAttribArray(textureHandleChildDraw)
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)

            // Draw the frame here
            GLES20.glUniform1i(uniformTextureChildDraw, 0)
            // The vertex shader applies no matrix, so the quad's positions are used directly as
            // clip coordinates.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
            GLES20.glDisableVertexAttribArray(positionHandleChildDraw)
            GLES20.glDisableVertexAttribArray(textureHandleChildDraw)
            GLES20.glDisable(GLES20.GL_BLEND)
        }
        childDrawFrameBuffer.unbind()

        // Draw parent view
        frameBuffer.bind()
        super.onDraw(atFrame)
        // Cleared every frame, so the composite does not build up across frames.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        textureBuffer.position(0)
        GLES20.glVertexAttribPointer(textureHandle, 2, GLES20.GL_FLOAT, false, 0, textureBuffer)
        GLES20.glEnableVertexAttribArray(textureHandle)
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        // The input here is the composite of all children, not any single child's texture.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, childDrawFrameBuffer.textureId)
        GLES20.glUniform1i(uniformTexture, 0)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        GLES20.glDisableVertexAttribArray(positionHandle)
        GLES20.glDisableVertexAttribArray(textureHandle)
        GLES20.glDisableVertexAttribArray(mvpMatrixHandle)
        GLES20.glDisableVertexAttribArray(opacityHandle)
        GLES20.glDisableVertexAttribArray(brightnessHandle)
        GLES20.glDisable(GLES20.GL_BLEND)
        frameBuffer.unbind()
        // Set before every draw so the sink writes to the screen; with no sink the result stays in
        // frameBuffer.
        sink?.outputToScreen = true
        sink?.onDraw(frameBuffer.textureId)
    }

    /**
     * If onInit never ran, childViewDrawShader is uninitialised and this throws
     * UninitializedPropertyAccessException. Children are destroyed and then removed, so a later
     * onDraw draws none of them.
     */
    override fun destroy() {
        super.destroy()
        GLES20.glDeleteProgram(childViewDrawShader.programId)
        childDrawFrameBuffer.dispose()
        children.apply {
            forEach { view -> view.destroy() }
            clear()
        }
    }

    /**
     * List order is draw order, so a child added later is blended over the earlier ones.
     */
    fun addChild(gpuView: GlFilterBase) {
        children.add(gpuView)
    }

    companion object {
        /**
         * Unlike GlImageFilter's shader, positions pass through with no projection matrix.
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

        /**
         * Samples the texture unchanged, with no opacity or brightness; both programs use it, so
         * each needs only the inputImageTexture uniform and the two attributes.
         */
        const val NO_FILTER_FRAGMENT_SHADER = "" +
                "varying highp vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "void main() \n" +
                "{\n" +
                "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "}"
    }

}
