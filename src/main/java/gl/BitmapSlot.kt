/*
 * Wraps one GL 2D texture that is filled from Android bitmaps, and keeps the size of the last
 * bitmap sent. loadTextureFromBitmap makes and configures a fresh texture name, while
 * updateTexture refills the current name in place. The integer-wrap-mode overloads and setBitmap
 * route to these two, and dispose deletes the current name. Every call issues GLES20 commands, so
 * each must run where a GL context is current.
 */
package gl

import android.graphics.Bitmap
import android.opengl.GLES20
import android.opengl.GLUtils

import com.priralio.pixeljig.gpu.DisposableResource

import java.nio.IntBuffer

/**
 * textureId stays 0 until loadTextureFromBitmap runs. updateTexture rebinds that id, so a load must
 * come first.
 */
class BitmapSlot : DisposableResource {
    /**
     * These are 0 until the first load. After that they hold the size of whichever bitmap was
     * uploaded most recently.
     */
    var width = 0
    var height = 0

    var textureId = 0
        private set

    enum class WrapMode {
        REPEAT,
        CLAMP
    }

    /**
     * Each call generates a new texture name and replaces textureId with it.
     */
    fun loadTextureFromBitmap(bitmap: Bitmap?, recycle: Boolean, wrapMode: WrapMode) {
        val texHandle = IntArray(1)
        GLES20.glGenTextures(1, texHandle, 0)
        // Binding comes first so that the filter, wrap and image calls below all apply to the new
        // name.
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

        // Under OpenGL ES 2.0, REPEAT is only valid on power-of-two sizes, while CLAMP_TO_EDGE
        // accepts any size.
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

        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)

        width = bitmap!!.width
        height = bitmap.height

        // Width and height are read before recycling. Recycling frees the pixels, so the caller
        // must not draw that bitmap again.
        if (recycle) {
            bitmap.recycle()
        }

        textureId = texHandle[0]
    }

    fun updateTexture(bitmap: Bitmap?, recycle: Boolean) {
        if (bitmap == null) {
            return
        }

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        // This respecifies level 0 in full, so the new bitmap may differ in size from the old one.
        // That is why width and height are refreshed below.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)

        width = bitmap.width
        height = bitmap.height

        if (recycle) {
            bitmap.recycle()
        }
    }

    override fun dispose() {
        GLES20.glDeleteTextures(1, IntBuffer.wrap(intArrayOf(textureId)))
    }

    /**
     * Loads the bitmap into a new texture; wrap mode 1 repeats, any other value clamps.
     */
    fun upload(bitmap: Bitmap?, wrapMode: Int) =
        loadTextureFromBitmap(bitmap, false, if (wrapMode == 1) WrapMode.REPEAT else WrapMode.CLAMP)

    fun load(bitmap: Bitmap?, wrapMode: Int) = upload(bitmap, wrapMode)
    fun loadBitmap(bitmap: Bitmap?, wrapMode: Int) = upload(bitmap, wrapMode)
    fun set(bitmap: Bitmap?, wrapMode: Int) = upload(bitmap, wrapMode)
    fun setBitmap(bitmap: Bitmap?, wrapMode: Int) = upload(bitmap, wrapMode)

    /**
     * Refreshes the loaded texture with the bitmap.
     */
    fun load(bitmap: Bitmap?) = updateTexture(bitmap, false)

    /**
     * Creates the texture on the first call and refreshes it on later ones.
     */
    fun setBitmap(bitmap: Bitmap?) {
        if (bitmap == null) return
        // A generated texture name is never 0, so 0 means nothing has been loaded yet. Wrap mode 2
        // is not 1, so the first upload clamps.
        if (textureId == 0) upload(bitmap, 2) else updateTexture(bitmap, false)
    }
}
