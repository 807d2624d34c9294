/*
 * Creates an offscreen framebuffer whose only color attachment is an RGBA texture of the given
 * size. Anything drawn between bind and unbind lands in that texture, which textureId exposes for
 * sampling. The constructor issues GL calls and leaves both the texture and framebuffer bindings
 * at 0.
 */
package render

import android.opengl.GLES20

import com.priralio.pixeljig.gpu.DisposableResource

import java.nio.IntBuffer

class FrameBuffer(width: Int, height: Int) : DisposableResource {
    private val frameBuffers = IntArray(1)
    private val frameBufferTextures = IntArray(1)

    init {
        GLES20.glGenFramebuffers(1, frameBuffers, 0)
        GLES20.glGenTextures(1, frameBufferTextures, 0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameBufferTextures[0])
        // Passing null data allocates width by height storage with undefined contents.
        GLES20.glTexImage2D(
            GLES20.GL_TEXTURE_2D,
            0,
            GLES20.GL_RGBA,
            width,
            height,
            0,
            GLES20.GL_RGBA,
            GLES20.GL_UNSIGNED_BYTE,
            null
        )
        // The minification filter is LINEAR because no mipmaps are ever made. A mipmapped filter
        // would leave the texture incomplete.
        GLES20.glTexParameteri(
            GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_MAG_FILTER,
            GLES20.GL_LINEAR
        )
        GLES20.glTexParameteri(
            GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_MIN_FILTER,
            GLES20.GL_LINEAR
        )
        GLES20.glTexParameteri(
            GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_WRAP_S,
            GLES20.GL_CLAMP_TO_EDGE
        )
        GLES20.glTexParameteri(
            GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_WRAP_T,
            GLES20.GL_CLAMP_TO_EDGE
        )

        // Bind both the buffer and the texture (will associate them together)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[0])
        // Level 0 becomes color attachment 0. No depth or stencil attachment is created.
        GLES20.glFramebufferTexture2D(
            GLES20.GL_FRAMEBUFFER,
            GLES20.GL_COLOR_ATTACHMENT0,
            GLES20.GL_TEXTURE_2D,
            frameBufferTextures[0],
            0
        )

        // Unbind both the texture and the buffer, as we no longer need them bound
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        // Restoring 0 sends later draws back to the default framebuffer.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
    }

    val textureId: Int
        get() = frameBufferTextures[0]

    /**
     * This only switches the target. The viewport is left unchanged, so callers must set it
     * themselves.
     */
    fun bind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[0])
    }

    fun unbind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
    }

    /**
     * The texture is deleted first, then the framebuffer name.
     */
    override fun dispose() {
        GLES20.glDeleteTextures(1, IntBuffer.wrap(intArrayOf(textureId)))
        GLES20.glDeleteFramebuffers(1, frameBuffers, 0)
    }
}
