/*
 * Holds the shared OpenGL ES 2.0 state and per-frame steps for a filter that draws a quad into its
 * own frame buffer and may pass the result on to a sink filter. onInit must run on the GL thread
 * before any onDraw. It compiles the shaders, creates the frame buffer, looks up handles,
 * initialises the sink at the same size, and builds an orthographic projection from the ratios set
 * by updateAspectRatio. Each onDraw applies keyframes, runs queued tasks, then uploads the matrix,
 * opacity, brightness and viewport ratio; subclasses draw afterwards.
 */
package gpu.filter

import android.opengl.GLES20
import android.opengl.Matrix
import animation.AnimationQueue
import app.shader.GpuFilter
import effect.Graphics
import effect.Transform
import render.FrameBuffer
import gl.GlProgram
import animation.Keyframe
import task.SetTransformTask
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.nio.IntBuffer
import java.util.LinkedList

abstract class GlFilterBase(var vertexShader: String, var fragmentShader: String) {

    lateinit var shader: GlProgram
    lateinit  var frameBuffer: FrameBuffer
    var sink: GpuFilter? = null
    var outputWidth: Int = 0
    var outputHeight: Int = 0
    /**
     * Uses the sink's frame buffer texture when a sink with a frame buffer is set, otherwise this
     * filter's own.
     */
    val textureId: Int
        get() = sink?.frameBuffer?.textureId ?: frameBuffer.textureId

    val program: Int
        get() = shader.programId

    var positionHandle: Int = 0
    var opacityHandle: Int = 0
    var brightnessHandle: Int = 0
    var mvpMatrixHandle: Int = 0
    var viewportRatioHandle: Int = 0

    /**
     * Work queued from other threads to run on the GL thread at the next onDraw; every access is
     * synchronized on the list itself.
     */
    var runOnDraw = LinkedList<Runnable>()
    var vertexBuffer: FloatBuffer

    @JvmField
    var transform: Transform = effect.Transform(0.0f, 0.0f, 1.0f, 1.0f, 0.0f)

    var ratioX: Float = 1.0f
    var ratioY: Float = 1.0f

    @JvmField
    var colorAdjust: effect.Graphics = effect.Graphics()

    var animations: AnimationQueue = AnimationQueue(5)
    public fun addAnimation(keyframe: Keyframe) {
        animations.keyframes.add(keyframe)
    }

    var scaleMatrix = FloatArray(16)
    var translationMatrix = FloatArray(16)
    var rotationMatrix = FloatArray(16)
    var modelMatrix = FloatArray(16)
    var translateRotateMatrix = FloatArray(16)
    var projectionMatrix = FloatArray(16)
    val mvpMatrix = FloatArray(16)

    open fun onInit(width: Int, height: Int) {
        this.outputHeight = height
        this.outputWidth = width
        this.animations.target = this
        this.shader = GlProgram(vertexShader, fragmentShader)
        this.frameBuffer = FrameBuffer(width, height)
        this.positionHandle = GLES20.glGetAttribLocation(program, "position")
        this.mvpMatrixHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix")
        this.opacityHandle = GLES20.glGetUniformLocation(program, "opacity")
        this.brightnessHandle = GLES20.glGetUniformLocation(program, "brightness")
        this.viewportRatioHandle = GLES20.glGetUniformLocation(program, "viewportRatio")
        this.sink?.onInit(width, height)
        this.sink?.outputHeight = height
        this.sink?.outputWidth = width

        updateAspectRatio()
        Matrix.orthoM(projectionMatrix, 0, -ratioX, ratioX, -ratioY, ratioY, -1.5f, 1.5f)
    }

    open fun onDraw(frameTime: Int) {
        GLES20.glViewport(0, 0, outputWidth, outputHeight)
        GLES20.glUseProgram(program)
        Matrix.setIdentityM(mvpMatrix, 0)

        for (animate in animations.keyframes) {
            val duration = animate.duration
            // Plays each keyframe forward to its midpoint and back again: with duration 100,
            // frameTime 30 and frameTime 70 both give elapsed 30.
            if (frameTime >= duration / 2f) animate.elapsed = duration - frameTime
            else animate.elapsed = frameTime

            val p = animate.easing.interpolate(animate.elapsed, animate.start, animate.current, duration)
            when (animate.property) {
                "translateX" -> (animations.target as GlFilterBase?)?.transform?.translateX = p
                "translateY" -> (animations.target as GlFilterBase?)?.transform?.translateY = p
                "scaleX" -> (animations.target as GlFilterBase?)?.transform?.scaleX = p
                "scaleY" -> (animations.target as GlFilterBase?)?.transform?.scaleY = p
                "rotation" -> (animations.target as GlFilterBase?)?.transform?.rotation = p
                "opacity" -> (animations.target as GlFilterBase?)?.colorAdjust?.opacity = p
                "brightness" -> (animations.target as GlFilterBase?)?.colorAdjust?.brightness = p
            }
        }

        // update vertex attribute
        vertexBuffer.position(0)
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer)
        GLES20.glEnableVertexAttribArray(positionHandle)

        // The queue is drained after the keyframes are applied, so a task that changes transform
        // wins over the animated value for this frame's matrix.
        synchronized(runOnDraw) {
            while (!runOnDraw.isEmpty()) {
                runOnDraw.removeFirst().run()
            }
        }

        // transformations
        Matrix.setIdentityM(translationMatrix, 0)
        Matrix.setIdentityM(rotationMatrix, 0)
        Matrix.setIdentityM(scaleMatrix, 0)
        Matrix.scaleM(scaleMatrix, 0, transform.scaleX, transform.scaleY, 1f)
        // Maps translateX and translateY from -1..1 onto the projection's -ratio..ratio span. The
        // expression reduces to ratio × translate, so 0.5 with ratioX 2 moves the quad 1 unit
        // right.
        Matrix.translateM(
            translationMatrix, 0, // -1 to +1
            (-ratioX + 2 * ratioX * ((transform.translateX + 1f) / 2f)),
            (-ratioY + 2 * ratioY * ((transform.translateY + 1f) / 2f)),
            0f
        )
        Matrix.setRotateM(rotationMatrix, 0, transform.rotation, 0f, 0f, 1f)
        Matrix.multiplyMM(translateRotateMatrix, 0, translationMatrix, 0, rotationMatrix, 0)
        // The model matrix is translate × rotate × scale, so each vertex is scaled first, then
        // rotated about the quad centre, then moved.
        Matrix.multiplyMM(modelMatrix, 0, translateRotateMatrix, 0, scaleMatrix, 0)
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, modelMatrix, 0)
        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0)

        // update opacity
        GLES20.glUniform1f(opacityHandle, colorAdjust.opacity)

        // update brightness
        GLES20.glUniform1f(brightnessHandle, colorAdjust.brightness)
        // Float division keeps the ratio fractional: 1920 by 1080 gives about 1.78 rather than 1.
        GLES20.glUniform1f(viewportRatioHandle, outputWidth / outputHeight.toFloat())
    }

    open fun destroy() {
        GLES20.glDeleteProgram(shader.programId)
        GLES20.glDeleteTextures(1, IntBuffer.wrap(intArrayOf(frameBuffer.textureId)))
        sink?.destroy()
    }

    /**
     * Empty by default, which leaves both ratios at 1, so the projection spans -1..1 on each axis.
     */
    open fun updateAspectRatio() {}

    fun setTransform(transform: Transform) {
        synchronized(runOnDraw) {
            // The change is queued instead of applied here, so it takes effect on the GL thread at
            // the next onDraw.
            runOnDraw.addLast(SetTransformTask(this, transform, 7))
        }
    }

    companion object {
        @JvmField
        val QUAD_VERTICES = floatArrayOf(
            -1f, -1f, // BOTTOM_LEFT
             1f, -1f, // BOTTOM_RIGHT
            -1f,  1f, // TOP_LEFT
             1f,  1f, // TOP_RIGHT
        )
    }

    /**
     * glVertexAttribPointer reads this client-side data straight from the buffer, so the buffer
     * must be direct and in native byte order. Four vertices of two floats take 32 bytes, listed
     * in triangle-strip order.
     */
    init {
        val b = ByteBuffer.allocateDirect(QUAD_VERTICES.size * 4)
        b.order(ByteOrder.nativeOrder())
        vertexBuffer = b.asFloatBuffer()
        vertexBuffer.put(QUAD_VERTICES)
        vertexBuffer.position(0)
    }
}
