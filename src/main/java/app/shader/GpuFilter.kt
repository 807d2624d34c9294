/*
 * Runs one fragment shader over a full-screen quad, reading an input texture and writing into its
 * own frame buffer or to the screen. onInit must run on the GL thread before onDraw or destroy,
 * because it creates the program and the frame buffer. Other threads hand GL work over through
 * runOnDraw. The queue is drained on each onDraw after the program is in use and the target is
 * cleared, so queued uniform calls apply to this program. Subclasses bind further textures in
 * bindExtraTextures, which is called just before the draw.
 */
package app.shader

import android.opengl.GLES20
import render.FrameBuffer
import gl.GlProgram
import geometry.GlCoordinates
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.nio.IntBuffer
import java.util.LinkedList

open class GpuFilter(var fragmentShader: String) {
    lateinit var shader: GlProgram
    var vertexShader = """attribute vec4 position; 
attribute vec4 inputTextureCoordinate; 
varying vec2 textureCoordinate; 
void main() 
{
    gl_Position = position; 
    textureCoordinate = inputTextureCoordinate.xy; 
}"""
    lateinit var frameBuffer: FrameBuffer
    var positionAttrib: Int = 0
    var texCoordAttrib = 0
    var cubeBuffer: FloatBuffer
    var textureBuffer: FloatBuffer
    var flippedTextureBuffer: FloatBuffer
    var outputWidth = 0
    var outputHeight = 0
    var outputToScreen = false
    /**
     * Guarded by its own monitor, because runOnDraw and the drain in onDraw may run on different
     * threads.
     */
    val pendingTasks = LinkedList<Runnable>()

    val program: Int
    get() = shader.programId

    /**
     * Direct buffers are used because glVertexAttribPointer reads memory outside the Java heap;
     * position(0) rewinds each buffer after put, so GL starts at the first float.
     */
    init{
        // 8 floats of 4 bytes each, in native byte order
        val cubeBytes = ByteBuffer.allocateDirect(32)
        cubeBytes.order(ByteOrder.nativeOrder())
        val cube = cubeBytes.asFloatBuffer()
        cube.put(CUBE_VERTICES)
        cube.position(0)
        cubeBuffer = cube

        val textureBytes = ByteBuffer.allocateDirect(32)
        textureBytes.order(ByteOrder.nativeOrder())
        val texture = textureBytes.asFloatBuffer()
        texture.put(GlCoordinates.textureCoords)
        texture.position(0)
        textureBuffer = texture

        val flippedBytes = ByteBuffer.allocateDirect(32)
        flippedBytes.order(ByteOrder.nativeOrder())
        val flipped = flippedBytes.asFloatBuffer()
        flipped.put(GlCoordinates.flippedTextureCoords)
        flipped.position(0)
        flippedTextureBuffer = flipped

    }

    /**
     * Needs onInit to have run, because both lateinit fields are read here.
     */
    open fun destroy() {
        GLES20.glDeleteProgram(shader.programId)
        val tex = IntBuffer.wrap(intArrayOf(frameBuffer.textureId))
        GLES20.glDeleteTextures(1, tex)
    }

    fun runOnDraw(runnable: Runnable) {
        synchronized(pendingTasks) {
            pendingTasks.addLast(runnable)
        }
    }

    open fun onDraw(textureId: Int) {
        GLES20.glViewport(0, 0, outputWidth, outputHeight)

        GLES20.glUseProgram(program)
        // outputToScreen draws to the default framebuffer 0; frameBuffer must still exist, because
        // unbind is called at the end.
        if (outputToScreen){
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
        } else{
            frameBuffer.bind()
        }

        GLES20.glClearColor(0f, 0f, 0f, 0f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)

        // Tasks run in FIFO order and the queue is emptied every frame; a task that calls
        // runOnDraw on this thread is run in the same pass, because the lock is reentrant.
        synchronized(pendingTasks) {
            while (pendingTasks.isNotEmpty()) {
                pendingTasks.removeFirst().run()
            }
        }

        cubeBuffer.position(0)
        GLES20.glVertexAttribPointer(positionAttrib, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer)
        GLES20.glEnableVertexAttribArray(positionAttrib)
        flippedTextureBuffer.position(0)
        GLES20.glVertexAttribPointer(texCoordAttrib, 2, GLES20.GL_FLOAT, false, 0, textureBuffer)
        GLES20.glEnableVertexAttribArray(texCoordAttrib)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,  textureId)
        GLES20.glUniform1i(0, 0)

        // Overlay subclasses bind their textures to units from GL_TEXTURE3 up, leaving unit 0 for
        // the input.
        bindExtraTextures()

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        GLES20.glDisableVertexAttribArray(positionAttrib)
        GLES20.glDisableVertexAttribArray(texCoordAttrib)
        frameBuffer.unbind()
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
    }

    open fun bindExtraTextures() {
    }

    companion object {
        /**
         * The four corners of clip space in triangle-strip order: bottom-left, bottom-right,
         * top-left, top-right. GL_TRIANGLE_STRIP with these 4 vertices covers the whole viewport.
         */
        val CUBE_VERTICES = floatArrayOf(
                -1.0f, -1.0f,
                1.0f, -1.0f,
                -1.0f, 1.0f,
                1.0f, 1.0f                                      )
    }

    open fun onInit(width: Int, height: Int) {
        outputHeight = height
        outputWidth = width
        // Compiles the program and allocates a frame buffer of width by height; attribute
        // locations are looked up by the names used in vertexShader.
        shader = GlProgram(vertexShader, fragmentShader)
        frameBuffer = FrameBuffer(width, height)
        positionAttrib = GLES20.glGetAttribLocation(program, "position")
        texCoordAttrib = GLES20.glGetAttribLocation(program, "inputTextureCoordinate")

    }
}
