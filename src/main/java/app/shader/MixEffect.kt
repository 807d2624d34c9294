package app.shader

import android.graphics.Bitmap
import android.opengl.GLES20
import gl.BitmapSlot

/**
 * Mixes the input with a second texture (overlayTextureId, or textureBitmap once uploaded) by
 * opacity.
 */
class MixEffect : BlendFilter("varying highp vec2 textureCoordinate;uniform sampler2D inputImageTexture;uniform sampler2D inputImageTexture2;uniform lowp float mixturePercent;void main() {    lowp vec4 c = texture2D(inputImageTexture, textureCoordinate);    lowp vec4 t = texture2D(inputImageTexture2, textureCoordinate);    gl_FragColor = vec4(mix(c.rgb, t.rgb, t.a * mixturePercent), c.a);}") {
    var textureBitmap: Bitmap? = null
    val texture = BitmapSlot()
    var opacity = 0.5f
    var mixLocation = 0

    /**
     * Queues the bitmap upload and the mix uniform for the next draw.
     */
    fun update() = runOnDraw {
        textureBitmap?.let {
            texture.setBitmap(it)
            overlayTextureId = texture.textureId
        }
        GLES20.glUniform1f(mixLocation, opacity)
    }

    fun setSize(width: Int, height: Int) {
        outputWidth = width
        outputHeight = height
    }

    override fun onInit(width: Int, height: Int) {
        super.onInit(width, height)
        mixLocation = GLES20.glGetUniformLocation(program, "mixturePercent")
        update()
    }
}
