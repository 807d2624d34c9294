package com.priralio.pixeljig.gpu

import android.graphics.Bitmap
import android.opengl.GLES20
import android.opengl.GLUtils

import com.priralio.pixeljig.annotation.GLThread

import java.nio.IntBuffer

/**
 * texId stays 0 until loadTextureFromBitmap runs. updateTexture rebinds that id, so a load must
 * come first.
 */
@GLThread
class Texture : DisposableResource {
    var width = 0
    var height = 0

    internal var texId = 0
        private set

    enum class WrapMode {
        REPEAT,
        CLAMP
    }

    /**
     * Each call generates a new texture name and replaces texId with it.
     */
    fun loadTextureFromBitmap(bitmap: Bitmap?, recycle: Boolean, wrapMode: WrapMode) {
        val texHandle = IntArray(1)
        GLES20.glGenTextures(1, texHandle, 0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texHandle[0])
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

        // In GLES 2.0, REPEAT on a non-power-of-two bitmap makes the texture incomplete without
        // extensions. CLAMP has no such limit.
        if (wrapMode == WrapMode.REPEAT) {
            GLES20.glTexParameteri(
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_S,
                GLES20.GL_REPEAT
            )
            GLES20.glTexParameteri(
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_T,
                GLES20.GL_REPEAT
            )
        } else {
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
        }

        // The bitmap must be non-null here.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)

        width = bitmap!!.width
        height = bitmap.height

        // Recycling happens only after the upload and the size read. The GL copy stays valid
        // afterwards.
        if (recycle) {
            bitmap.recycle()
        }

        texId = texHandle[0]
    }

    /**
     * A null bitmap is ignored and leaves contents and size unchanged. Otherwise the existing name
     * is reused and its storage resized to the bitmap.
     */
    fun updateTexture(bitmap: Bitmap?, recycle: Boolean) {
        if (bitmap == null) {
            return
        }

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId)
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)

        width = bitmap.width
        height = bitmap.height

        if (recycle) {
            bitmap.recycle()
        }
    }

    override fun dispose() {
        GLES20.glDeleteTextures(1, IntBuffer.wrap(intArrayOf(texId)))
    }
}
