/*
 * Tints each frame with light that alternates between red and blue and pulses in brightness. The
 * fragment shader turns every pixel gray, overlay-blends the gray with a color chosen from elapsed
 * time, and mixes the result into the source by glitchIntensity. The class adds one uniform,
 * speed: init looks up its location, and each change to speed queues an upload through runOnDraw
 * so the GL call happens on the draw path.
 */
package com.priralio.pixeljig.scene.filter

import android.opengl.GLES20

class PoliceLightsFilter : DynamicFilter(
    "attribute vec4 position; \n" +
            "attribute vec4 inputTextureCoordinate; \n" +
            "varying vec2 textureCoordinate; \n" +
            "void main() \n" +
            "{\n" +
            "    gl_Position = position; \n" +
            "    textureCoordinate = inputTextureCoordinate.xy; \n" +
            "}",
    FRAGMENT_SHADER) {

    /**
     * Sets how fast the brightness pulses. The shader uses sin(iTime * speed), so a value of 2
     * doubles the pulse rate and 0 holds the brightness factor at 1.0.
     */
    var speed: Float = 1f
        set(value) {
            field = value
            applySpeed()
        }

    /**
     * Location of the speed uniform in the program; it stays 0 until init looks it up.
     */
    private var speedHandle: Int = 0

    override fun init(viewportWidth: Int, viewportHeight: Int) {
        super.init(viewportWidth, viewportHeight)
        // This call uses program after super.init, so the lookup has to come after that call.
        speedHandle = GLES20.glGetUniformLocation(program, "speed")
        applySpeed()
    }

    fun applySpeed() {
        // The runnable reads speedHandle and speed when it runs, not when it is queued, so
        // repeated setter calls all send the latest value.
        runOnDraw(Runnable {
            GLES20.glUniform1f(speedHandle, speed)
        })
    }

    companion object {
        /**
         * Each pixel's gray level is a weighted sum of its channels. That gray is overlay-blended
         * with red or blue. The color index is int(time/30): indexes 0, 2 and 4 pick red and any
         * other index picks blue, so time 0-29 is red, 30-59 is blue and from 150 on it stays
         * blue. remap(0,1,1,1.2,s) equals 1 + 0.2*s, so the brightness factor spans 0.8 to 1.2.
         * The source alpha is kept.
         */
        const val FRAGMENT_SHADER: String = " precision lowp float;\n" +
                "  \n" +
                "  varying highp vec2 textureCoordinate;\n" +
                "  uniform sampler2D inputImageTexture;\n" +
                "  uniform sampler2D inputImageTexture2;\n" +
                "  uniform float time;\n" +
                "  uniform vec2 viewportSizes;\n" +
                "  uniform float speed;" +
                "  uniform float glitchIntensity;" +
                "  vec3 colPoliceRed = vec3(209.0/255.0, 0.0/255.0, 39.0/255.0);\n" +
                "  vec3 colPoliceBlue = vec3(25.0/255.0, 0.0/255.0, 207.0/255.0);\n" +
                "  \n" +
                "  const mediump vec3 luminanceWeighting = vec3(0.2125, 0.7154, 0.0721);\n" +
                "  \n" +
                "  float remap(float low1, float high1, float low2, float high2, float value) {" +
                "    return low2 + (value - low1) * (high2 - low2) / (high1 - low1);" +
                "   }" +
                "  void main()\n" +
                "  {\n" +
                "   lowp float iTime = time/30.0; \t//desat, then apply overlay blend\n" +
                " \tlowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                " \tfloat luminance = dot(textureColor.rgb, luminanceWeighting);\n" +
                " \t\n" +
                " \tlowp vec4 desat = vec4(vec3(luminance), 1.0);\n" +
                " \t\n" +
                " \t//overlay\n" +
                " \tlowp vec4 outputColorRed = vec4(\n" +
                "            (desat.r < 0.5 ? (2.0 * desat.r * colPoliceRed.r) : (1.0 - 2.0 * (1.0 - desat.r) * (1.0 - colPoliceRed.r))),\n" +
                "            (desat.g < 0.5 ? (2.0 * desat.g * colPoliceRed.g) : (1.0 - 2.0 * (1.0 - desat.g) * (1.0 - colPoliceRed.g))),\n" +
                "            (desat.b < 0.5 ? (2.0 * desat.b * colPoliceRed.b) : (1.0 - 2.0 * (1.0 - desat.b) * (1.0 - colPoliceRed.b))),\n" +
                "            1.0\n" +
                "   );\n" +
                " \tlowp vec4 outputColorBlue = vec4(\n" +
                "            (desat.r < 0.5 ? (2.0 * desat.r * colPoliceBlue.r) : (1.0 - 2.0 * (1.0 - desat.r) * (1.0 - colPoliceBlue.r))),\n" +
                "            (desat.g < 0.5 ? (2.0 * desat.g * colPoliceBlue.g) : (1.0 - 2.0 * (1.0 - desat.g) * (1.0 - colPoliceBlue.g))),\n" +
                "            (desat.b < 0.5 ? (2.0 * desat.b * colPoliceBlue.b) : (1.0 - 2.0 * (1.0 - desat.b) * (1.0 - colPoliceBlue.b))),\n" +
                "            1.0\n" +
                "   );\n" +
                " \t\n" +
                " \t//which is better, or are they equal?\n" +
                "   lowp vec4 mixedOverlay = vec4(0.0);" +
                "   lowp int sec = int(iTime);" +
                "   if (sec == 0 || sec == 2 || sec == 4) {" +
                "     mixedOverlay = outputColorRed;" +
                "   } else {" +
                "     mixedOverlay = outputColorBlue;" +
                "   }" +
                "   mixedOverlay.rgb *= vec3(remap(0.0, 1.0, 1.0, 1.2, sin(iTime*speed))); \t" +
                "gl_FragColor = vec4( mix(textureColor.rgb, mixedOverlay.rgb, glitchIntensity), textureColor.a);\n" +
                "  }"
    }
}
