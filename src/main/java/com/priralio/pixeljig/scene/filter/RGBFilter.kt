/*
 * Scales the red, green and blue channels of each pixel by three separate factors and leaves alpha
 * unchanged. init looks up the three uniform locations and queues the first upload; changes made
 * later need a call to applyParams.
 */
package com.priralio.pixeljig.scene.filter

import android.opengl.GLES20

class RGBFilter : Filter(
    "attribute vec4 position; \n" +
            "attribute vec4 inputTextureCoordinate; \n" +
            "varying vec2 textureCoordinate; \n" +
            "void main() \n" +
            "{\n" +
            "    gl_Position = position; \n" +
            "    textureCoordinate = inputTextureCoordinate.xy; \n" +
            "}",
    RGB_FRAGMENT_SHADER) {
    companion object {
        /**
         * Each output channel is the texel channel times its factor. For example, a red factor of
         * 0.5 on a texel whose red is 0.8 gives 0.4, and a factor of 1 leaves the channel
         * unchanged.
         */
        const val RGB_FRAGMENT_SHADER: String = "varying highp vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform highp float red;\n" +
                "uniform highp float green;\n" +
                "uniform highp float blue;\n" +
                "void main() \n" +
                "{\n" +
                "    highp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    gl_FragColor = vec4(color.r * red, color.g * green, color.b * blue, color.a);" +
                "}"
    }

    private var redHandle: Int = 0
    private var greenHandle: Int = 0
    private var blueHandle: Int = 0

    /**
     * These are plain fields with no setter logic, so a new value reaches the shader only after
     * applyParams is called again.
     */
    var red: Float = 1f

    var green: Float = 1f

    var blue: Float = 1f

    override fun init(viewportWidth: Int, viewportHeight: Int) {
        super.init(viewportWidth, viewportHeight)
        redHandle = GLES20.glGetUniformLocation(program, "red")
        greenHandle = GLES20.glGetUniformLocation(program, "green")
        blueHandle = GLES20.glGetUniformLocation(program, "blue")
        applyParams()
    }

    /**
     * Queues one upload per channel. The values are passed as arguments, so each runnable sends
     * the value read at this call rather than the value at draw time.
     */
    fun applyParams() {
        applyRed(red)
        applyBlue(blue)
        applyGreen(green)
    }

    private fun applyRed(red: Float) {
        runOnDraw(Runnable {
            GLES20.glUniform1f(redHandle, red)
        })
    }

    private fun applyGreen(green: Float) {
        runOnDraw(Runnable {
            GLES20.glUniform1f(greenHandle, green)
        })
    }

    private fun applyBlue(blue: Float) {
        runOnDraw(Runnable {
            GLES20.glUniform1f(blueHandle, blue)
        })
    }
}
