/*
 * Shows a numbered sequence of JPEG frames from an asset as one textured, drawable image. The
 * constructor wraps the asset name, frame count and bounce flag in a frame source. init decodes
 * frame 0 and sets it as the bitmap, then runs the parent setup. updateFrame then replaces the
 * texture contents with any other decoded frame. The shader pair handed to Image multiplies
 * positions by uMVPMatrix. It outputs the sampled color plus a brightness offset, with alpha
 * scaled by opacity.
 */
package com.priralio.pixeljig.scene.view

import android.content.Context

import com.priralio.pixeljig.annotation.GLThread
import com.priralio.pixeljig.framesource.JPEGFrameSource

@GLThread
class FrameSequence(context: Context?,
                    assetName: String,
                    bounce: Boolean,
                    frameCount: Int)
    : Image(
    "uniform mat4 uMVPMatrix;attribute vec4 position; \nattribute vec4 inputTextureCoordinate; \nvarying vec2 textureCoordinate; \nvoid main() \n{\n    gl_Position = uMVPMatrix * position; \n    textureCoordinate = inputTextureCoordinate.xy; \n}",
    "varying highp vec2 textureCoordinate;\nuniform sampler2D inputImageTexture;\nuniform mediump float opacity;\nuniform mediump float brightness;\nvoid main() \n{\n    mediump float originalAlpha = texture2D(inputImageTexture, textureCoordinate).a;\n    mediump vec3 color = texture2D(inputImageTexture, textureCoordinate).rgb;    mediump vec3 bright = color + vec3(brightness, brightness, brightness);\n    gl_FragColor.rgb = bright; \n    gl_FragColor.a = originalAlpha * opacity; \n}"
) {

    private val frameSource: JPEGFrameSource

    init {
        // The frame source takes frameCount before bounce, which is the reverse of this class's
        // constructor order.
        frameSource = JPEGFrameSource(context, assetName, frameCount, bounce)
    }

    override fun init(viewportWidth: Int, viewportHeight: Int) {
        // The !! throws a NullPointerException if frame 0 cannot be decoded. The bitmap is set
        // before super.init so the parent setup runs with the first frame already in place.
        val initialBitmap = frameSource.decodeFrame(0)!!
        setBitmap(initialBitmap)
        super.init(viewportWidth, viewportHeight)
    }

    fun updateFrame(frameIndex: Int) {
        // Every call decodes the requested frame again, because this class keeps no cache of
        // decoded frames.
        texture.updateTexture(frameSource.decodeFrame(frameIndex), false)
    }

    companion object {

        /**
         * Texels in the top half take their RGB from the current coordinate and their alpha from
         * the red channel half a texture height lower. Texels in the bottom half are output
         * unchanged.
         */
        private const val ALPHA_MATTE_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\nuniform sampler2D inputImageTexture;\nvoid main() \n{\n    mediump vec4 color = texture2D(inputImageTexture, textureCoordinate);\n    mediump vec2 alfaTexCoord = vec2(textureCoordinate.x, textureCoordinate.y + 0.5);\n    mediump vec4 alphaTexColor = texture2D(inputImageTexture, alfaTexCoord);\n    if (textureCoordinate.y < 0.5) {\n      gl_FragColor = vec4(color.r, color.g, color.b, alphaTexColor.r);\n    } else {\n      gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n   }}"
        /**
         * Keeps the color and copies the red channel into alpha, so black areas become fully
         * transparent.
         */
        private const val FILTER_BLACK_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\nuniform sampler2D inputImageTexture;\nvoid main() \n{\n    mediump vec4 color = texture2D(inputImageTexture, textureCoordinate);\n    gl_FragColor = vec4(color.r, color.g, color.b, color.r);\n}"
        /**
         * Passes the position through without a matrix, unlike the vertex shader given to Image.
         */
        const val NO_FILTER_VERTEX_SHADER = "attribute vec4 position; \nattribute vec4 inputTextureCoordinate; \nvarying vec2 textureCoordinate; \nvoid main() \n{\n    gl_Position = position; \n    textureCoordinate = inputTextureCoordinate.xy; \n}"
    }
}
