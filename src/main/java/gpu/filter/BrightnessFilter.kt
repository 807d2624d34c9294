/*
 * Shows one frame at a time from an asset-backed frame sequence, using the same
 * brightness-and-opacity shaders as its parent image filter. The sequence is loaded when the
 * filter is constructed. onInit uploads frame 0 as the starting texture. Later, updateFrame swaps
 * in the frame for a running index and can play the sequence forward then backward.
 */
package gpu.filter

import android.content.Context
import assets.FrameSequence
import java.io.IOException

class BrightnessFilter @Throws(IOException::class) constructor(context: Context?, assetName: String?, pingPong: Boolean, extension: String) : GlImageFilter() {
    @JvmField
    val frames: FrameSequence
    var frameIndex: Int = 0
    @JvmField
    val pingPong: Boolean

    init {
        vertexShader = "uniform mat4 uMVPMatrix;" +
                "attribute vec4 position; \n" +
                "attribute vec4 inputTextureCoordinate; \n" +
                "varying vec2 textureCoordinate; \n" +
                "void main() \n" +
                "{\n" +
                "    gl_Position = uMVPMatrix * position; \n" +
                "    textureCoordinate = inputTextureCoordinate.xy; \n" +
                "}"
        fragmentShader = "varying highp vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform mediump float opacity;\n" +
                "uniform mediump float brightness;\n" +
                "void main() \n" +
                "{\n" +
                "    mediump float originalAlpha = texture2D(inputImageTexture, textureCoordinate).a;\n" +
                "    mediump vec3 color = texture2D(inputImageTexture, textureCoordinate).rgb;" +
                "    mediump vec3 bright = color + vec3(brightness, brightness, brightness);\n" +
                "    gl_FragColor.rgb = bright; \n" +
                "    gl_FragColor.a = originalAlpha * opacity; \n" +
                "}"
        this.pingPong = pingPong
        this.frames = FrameSequence(context, assetName, extension)
    }

    override fun onInit(width: Int, height: Int) {
        val firstFrame = frames.getFrame(0)!!
        // This must run before super.onInit, because the parent's aspect-ratio step reads this
        // texture's width and height.
        texture.upload(firstFrame, 2)
        super.onInit(width, height)
    }

    fun updateFrame(frameIndex: Int) {
        val count = frames.frameCount
        // Wraps a running counter onto the sequence: with 10 frames, 13 becomes 3. With pingPong,
        // indices past the half are mirrored, so 17 becomes 7 and then 10 - 7 = 3, and playback
        // runs 0..5 then 4..1.
        var index = frameIndex % count
        this.frameIndex = index
        val halfFrameCount = count / 2
        if (pingPong && index > halfFrameCount) {
            index = count - index
            this.frameIndex = index
        }
        texture.load(frames.getFrame(index))
    }
}
