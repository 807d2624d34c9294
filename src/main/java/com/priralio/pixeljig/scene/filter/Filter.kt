/*
 * Renders an input texture as a full-viewport quad through a shader program, writing either into
 * its own off-screen frame buffer or onto the default frame buffer. init must run first, on the GL
 * thread, because it builds the program and frame buffer and looks up the attribute and uniform
 * locations that draw relies on. Each draw binds the target, clears it, runs queued tasks, feeds
 * vertex and texture coordinates, binds the input texture and draws; subclasses hook in through
 * onDrawArraysPre and runOnDraw.
 */
package com.priralio.pixeljig.scene.filter

import android.opengl.GLES20
import com.priralio.pixeljig.annotation.GLThread
import render.FrameBuffer
import gl.GlProgram
import geometry.GlCoordinates
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.util.LinkedList

/**
 * Base class for filters. Filter is expected to be initialized on GL Thread.
 */
@GLThread
open class Filter(private var vertexShader: String, private var fragmentShader: String) {

    companion object {
        /**
         * Bytes per float when sizing direct buffers, so the eight vertex floats take 32 bytes.
         */
        const val FLOAT_SIZE_BYTES = 4

        const val NO_FILTER_VERTEX_SHADER = "attribute vec4 position; \nattribute vec4 inputTextureCoordinate; \nvarying vec2 textureCoordinate; \nvoid main() \n{\n    gl_Position = position; \n    textureCoordinate = inputTextureCoordinate.xy; \n}"

        const val NO_FILTER_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\nuniform sampler2D inputImageTexture;\nvoid main() \n{\n    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}"

        /**
         * Clip-space corners in triangle-strip order (bottom-left, bottom-right, top-left,
         * top-right), so the two triangles drawn cover the whole viewport.
         */
        val DEFAULT_VERTICES = floatArrayOf(
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f
        )
    }

    // private
    private lateinit var shader: GlProgram
    /**
     * Shader locations, valid only after init has linked the program.
     */
    private var positionHandle = 0
    private var textureHandle = 0
    private var uniformTexture = 0
    // protected attributes
    protected val program : Int
        get() = shader.programId
    protected var viewportWidth: Int = 0
    protected var viewportHeight: Int = 0
    protected var vertexBuffer: FloatBuffer
    /**
     * Tasks queued from any thread and run during the next draw; every access locks on this list.
     */
    protected val runOnDraw = LinkedList<Runnable>()

    // public attributes
    var notNormalizedTextureBuffer : FloatBuffer? = null
    var flippedTextureBuffer : FloatBuffer
    var textureBuffer : FloatBuffer
    lateinit var frameBuffer : FrameBuffer
    /**
     * When true, draw renders to frame buffer 0 instead of frameBuffer.
     */
    var useMainFrameBuffer = false

    init {
        // init buffers
        vertexBuffer = ByteBuffer.allocateDirect(DEFAULT_VERTICES.size * FLOAT_SIZE_BYTES)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer()
            .put(DEFAULT_VERTICES)
            .also {
                // put leaves the position at the end of the data; rewinding lets GL read from the
                // first float.
                it.position(0)
            }

        flippedTextureBuffer = ByteBuffer.allocateDirect(GlCoordinates.flippedTextureCoords.size * FLOAT_SIZE_BYTES)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer()
            .put(GlCoordinates.flippedTextureCoords)
            .also {
                it.position(0)
            }

        textureBuffer = ByteBuffer.allocateDirect(GlCoordinates.textureCoords.size * FLOAT_SIZE_BYTES)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer()
            .put(GlCoordinates.textureCoords)
            .also {
                it.position(0)
            }
    }

    protected fun getPositionHandle() = positionHandle

    protected fun setPositionHandle(value: Int) {
        positionHandle = value
    }

    /**
     * Called on GLThread
     */
    open fun init(viewportWidth: Int, viewportHeight: Int) {
        // frameBuffer below is created at this size.
        this.viewportHeight = viewportHeight
        this.viewportWidth = viewportWidth
        shader = GlProgram(vertexShader, fragmentShader)
        frameBuffer = FrameBuffer(viewportWidth, viewportHeight)
        positionHandle = GLES20.glGetAttribLocation(program, "position")
        textureHandle = GLES20.glGetAttribLocation(program, "inputTextureCoordinate")
        uniformTexture = GLES20.glGetUniformLocation(program, "inputImageTexture")
    }

    /**
     * Only stores the size used by glViewport; it does not create a new frameBuffer.
     */
    fun setViewportSizes(viewportWidth : Int, viewportHeight : Int){
        this.viewportHeight = viewportHeight
        this.viewportWidth = viewportWidth
    }

    /**
     * Called on GLThread
     */
    open fun draw(textureId: Int, flipped: Boolean) {
        // program reads the lateinit shader, so drawing before init throws.
        GLES20.glViewport(0, 0, viewportWidth, viewportHeight)
        GLES20.glUseProgram(program)
        if (useMainFrameBuffer){ // draw in screen instead of frame buffer
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
        } else {
            frameBuffer.bind()
        }
        GLES20.glClearColor(0f, 0f, 0f, 0f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        // Tasks run after glUseProgram, so uniform updates made inside them apply to this program.
        runPendingOnDrawTasks()

        // set vertex positions
        vertexBuffer.position(0)
        // Two floats per vertex with stride 0, matching the tightly packed DEFAULT_VERTICES.
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer)
        GLES20.glEnableVertexAttribArray(positionHandle)

        // set texture coordinates
        textureBuffer.position(0)

        // flipped selects the flipped coordinate set prepared once in the init block.
        if (flipped) {
            GLES20.glVertexAttribPointer(textureHandle, 2, GLES20.GL_FLOAT, false, 0, flippedTextureBuffer)
        } else {
            GLES20.glVertexAttribPointer(textureHandle, 2, GLES20.GL_FLOAT, false, 0, textureBuffer)
        }

        GLES20.glEnableVertexAttribArray(textureHandle)

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        // The sampler uniform gets unit 0, matching the texture unit activated above.
        GLES20.glUniform1i(uniformTexture, 0)

        // Last point for subclasses to set extra state before the quad is drawn.
        onDrawArraysPre()
        // Draw vertices
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        // Attributes are disabled after the draw so they are not left enabled for later programs.
        GLES20.glDisableVertexAttribArray(positionHandle)
        GLES20.glDisableVertexAttribArray(textureHandle)
        frameBuffer.unbind()
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)

    }

    open fun onDrawArraysPre() {}

    /**
     * Queuing under the same lock as draining keeps the list consistent when callers are not on
     * the GL thread.
     */
    protected fun runOnDraw(runnable: Runnable) {
        synchronized(runOnDraw) {
            runOnDraw.addLast(runnable)
        }
    }

    private fun runPendingOnDrawTasks() {
        synchronized(runOnDraw) {
            // Draining under the lock means a task that queues another on this thread has it run
            // in the same pass, while other threads wait until draining ends.
            while (runOnDraw.isNotEmpty()) {
                runOnDraw.removeFirst().run()
            }
        }
    }

    /**
     * Dispose all resources when no longer needed.
     * Called on GLThread
     */
    open fun dispose(){
        // Frees the program and frame buffer made in init; the filter cannot draw afterwards.
        GLES20.glDeleteProgram(shader.programId)
        frameBuffer.dispose()
    }
}
