/*
 * Base class for a shader-drawn quad. init compiles the program and creates a viewport-sized frame
 * buffer. It also reads the attribute and uniform handles, sets up any filter, and builds the
 * orthographic projection. Each draw steps the animations, binds the four default vertices and
 * applies any queued touch transforms. It then uploads projection·translate·rotate·scale and the
 * opacity and brightness uniforms, leaving the actual draw call to subclasses. shader and
 * frameBuffer are lateinit, so init must run before draw, frameBufferTextureId (without a filter)
 * or dispose.
 */
package com.priralio.pixeljig.scene.view

import android.opengl.GLES20
import android.opengl.Matrix

import com.priralio.pixeljig.annotation.GLThread
import render.FrameBuffer
import gl.GlProgram
import animation.Keyframe
import com.priralio.pixeljig.scene.animation.AnimationReader
import com.priralio.pixeljig.scene.filter.Filter
import effect.Graphics
import effect.Transform

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.util.LinkedList

/**
 * GPUView displays a gpu image processing filters pipeline
 * also handles animations and touch events
 */
@GLThread
abstract class GPUView(
    vertexShaderSource: String,
    fragmentShaderSource: String
) {

    protected var vertexShaderSource: String
    protected var fragmentShaderSource: String
    private lateinit var shader: GlProgram
    lateinit var frameBuffer: FrameBuffer
    var filter: Filter? = null
    /**
     * Shared between the thread calling queueTouchEvent and draw, and guarded by synchronizing on
     * the list itself.
     */
    private var touchEventQueue: LinkedList<Runnable> = LinkedList<Runnable>()
    protected var vertexBuffer: FloatBuffer
    protected val program: Int
        get() = shader.programId
    protected var positionHandle = 0
    protected var mvpMatrixHandle = 0
    protected var opacityHandle = 0
    protected var brightnessHandle = 0
    protected var animationReader: AnimationReader = AnimationReader()
    public var transform = Transform(0f, 0f, 1f, 1f, 0f)
    protected var viewportWidth = 0
    protected var viewportHeight = 0
    /**
     * These are the half-extents of the orthographic volume, which calculateProjection may change
     * before applyProjection reads them.
     */
    var projectionScaleX = 1f
    var projectionScaleY = 1f
    public var graphics = Graphics(1f, 0f, 1f, 1f, 1f)
    protected var isInitialized = false
    private var scaleM = FloatArray(16)
    private var translateM = FloatArray(16)
    private var rotation = FloatArray(16)
    private var concatM = FloatArray(16)
    private var tempM = FloatArray(16)
    protected var projectionMatrix = FloatArray(16)
    /**
     * Uses the filter's output texture when a filter is set, which is 0 if that filter has no
     * frame buffer. Otherwise it uses this view's own frame buffer.
     */
    val frameBufferTextureId: Int
        get() = if (filter != null) {
            filter!!.frameBuffer?.textureId ?: 0
        } else frameBuffer.textureId
    private val vPMatrix = FloatArray(16)

    open fun init(viewportWidth: Int, viewportHeight: Int) {
        this.viewportHeight = viewportHeight
        this.viewportWidth = viewportWidth
        animationReader.target = this
        shader = GlProgram(vertexShaderSource, fragmentShaderSource)
        frameBuffer = FrameBuffer(viewportWidth, viewportHeight)
        positionHandle = GLES20.glGetAttribLocation(program, "position")
        mvpMatrixHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix")
        opacityHandle = GLES20.glGetUniformLocation(program, "opacity")
        brightnessHandle = GLES20.glGetUniformLocation(program, "brightness")
        if (filter != null) {
            filter!!.init(viewportWidth, viewportHeight)
            filter!!.setViewportSizes(viewportWidth, viewportHeight)
        }
        // The subclass hook runs first so that any scales it sets are the ones orthoM uses.
        calculateProjection()
        applyProjection()
    }

    /**
     * (x + 1) * (width) / 2 - width
     * (x + 1) * (2w) / 2 - w
     * (x + 1) * w - w
     * (x + 1 - 1) * w
     * xW
     */
    private fun remapY(value: Float): Float {
        // Example: with projectionScaleY 2, an input of 0.5 gives 1.5 * 4 / 2 - 2 = 1.0, which
        // equals value times scale.
        return (value + 1) * (projectionScaleY + projectionScaleY) / 2 - projectionScaleY
    }

    private fun remapX(value: Float): Float {
        return (value + 1) * (projectionScaleX + projectionScaleX) / 2 - projectionScaleX
    }

    open fun draw(atFrame: Int) {
        GLES20.glViewport(0, 0, viewportWidth, viewportHeight)
        GLES20.glUseProgram(program)
        Matrix.setIdentityM(vPMatrix, 0)
        // Animations run before the matrix is built from transform, so any changes they make show
        // in this frame.
        animationReader.stepAnimations(atFrame)
        vertexBuffer.position(0)
        // Each vertex is 2 tightly packed floats (stride 0), read from the start of the buffer
        // after the rewind above.
        GLES20.glVertexAttribPointer(
            positionHandle,
            2,
            GLES20.GL_FLOAT,
            false,
            0,
            vertexBuffer
        )
        GLES20.glEnableVertexAttribArray(positionHandle)
        // Queued touches are applied before the matrices, so the latest gesture affects this
        // frame.
        processTouchEventQueue()

        Matrix.setIdentityM(translateM, 0)
        Matrix.setIdentityM(rotation, 0)
        Matrix.setIdentityM(scaleM, 0)

        // transforms
        Matrix.scaleM(scaleM, 0, transform.scaleX, transform.scaleY, 1.0f)
        Matrix.translateM(
            translateM,
            0,
            remapX(transform.translateX),
            remapY(transform.translateY),
            0f
        )
        Matrix.setRotateM(rotation, 0, transform.rotation, 0f, 0f, 1.0f)
        // The result is P·T·R·S, so a vertex is scaled first, then rotated about the origin, then
        // translated.
        Matrix.multiplyMM(tempM, 0, translateM, 0, rotation, 0)
        Matrix.multiplyMM(concatM, 0, tempM, 0, scaleM, 0)
        Matrix.multiplyMM(vPMatrix, 0, projectionMatrix, 0, concatM, 0)
        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, vPMatrix, 0)

        // applying image filters
        GLES20.glUniform1f(opacityHandle, graphics.opacity)
        // These uniforms are absent from shaders that lack them. Their handles are then -1, and GL
        // ignores uploads to that location.
        GLES20.glUniform1f(brightnessHandle, graphics.brightness)
    }

    open fun calculateProjection() {}

    private fun applyProjection() {
        // With both scales at 1, x and y map unchanged. Depth is kept within ±1.5.
        Matrix.orthoM(
            projectionMatrix,
            0,
            -projectionScaleX,
            projectionScaleX,
            -projectionScaleY,
            projectionScaleY,
            -1.5f,
            1.5f
        )
    }

    private fun onTouchEvent(transform: Transform) {
        // One pixel spans 2/width in normalized units. For example, a width of 1080 turns a
        // 540-pixel offset into 1.0.
        val pixelWidth = 2.0f / viewportWidth;
        val pixelHeight = 2.0f / viewportHeight;
        // y is negated because GL's y axis points up. Translation replaces the previous value,
        // while scale below accumulates by multiplication.
        this.transform.translateY = transform.translateY * pixelHeight * -1
        this.transform.translateX = transform.translateX * pixelWidth
        this.transform.scaleX *= transform.scaleX
        this.transform.scaleY *= transform.scaleY
    }

    private fun processTouchEventQueue() {
        synchronized(touchEventQueue) {
            // Events are drained in FIFO order while the lock is held, so queueTouchEvent blocks
            // until the whole batch has run.
            while (!touchEventQueue.isEmpty()) {
                val event = touchEventQueue.removeFirst()
                event.run()
            }
        }
    }

    open fun queueTouchEvent(transform: Transform) {
        synchronized(touchEventQueue) {
            // The runnable keeps a reference to the caller's Transform, so changes the caller
            // makes before draw drains the queue are what gets applied.
            touchEventQueue.addLast(Runnable {
                onTouchEvent(transform)
            })
        }
    }

    open fun addAnimation(animation: Keyframe) {
        animationReader.addAnimation(animation)
    }

    open fun dispose() {
        // The filter is released only when one is set.
        GLES20.glDeleteProgram(shader.programId)
        frameBuffer.dispose()
        if (filter != null) {
            filter!!.dispose()
        }
    }

    init {
        this.vertexShaderSource = vertexShaderSource
        this.fragmentShaderSource = fragmentShaderSource
        // A direct, native-order buffer lets GL read the vertices; 8 floats take 32 bytes.
        val bb = ByteBuffer.allocateDirect(DEFAULT_VERTICES.size * FLOAT_SIZE_BYTES)
        bb.order(ByteOrder.nativeOrder())
        vertexBuffer = bb.asFloatBuffer()
        vertexBuffer.put(DEFAULT_VERTICES)
        vertexBuffer.position(0)
    }

    companion object {

        const val FLOAT_SIZE_BYTES = 4

        /**
         * The corners are ordered so that, drawn as a triangle strip, they cover the whole square
         * from -1 to 1.
         */
        val DEFAULT_VERTICES = floatArrayOf(
            -1f, -1f,
            1f, -1f,
            -1f, 1f,
            1f, 1f
        )
    }
}
