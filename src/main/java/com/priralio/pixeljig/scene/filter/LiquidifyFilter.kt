/*
 * Warps one input texture by turning each pixel about a moving centre, by an angle that depends on
 * the pixel's distance from that centre, which gives a swirl that grows and then eases back over
 * time. speed is the only uniform this class sets. init finds its location and queues the current
 * value through applySpeed, and every later assignment queues the value again. glitchIntensity,
 * time and viewportSizes are read by the shader but not set here.
 */
package com.priralio.pixeljig.scene.filter

import android.opengl.GLES20

class LiquidifyFilter : DynamicFilter(
    "attribute vec4 position; \n" +
            "attribute vec4 inputTextureCoordinate; \n" +
            "varying vec2 textureCoordinate; \n" +
            "void main() \n" +
            "{\n" +
            "    gl_Position = position; \n" +
            "    textureCoordinate = inputTextureCoordinate.xy; \n" +
            "}",
    FRAGMENT_SHADER
) {

    private var speedHandle = 0

    /**
     * Scales only the x part of the centre's offset in fx1; at 0 the centre moves only up and
     * down.
     */
    var speed: Float = 1F
        set(value) {
            field = value
            applySpeed()
        }

    override fun init(viewportWidth: Int, viewportHeight: Int) {
        super.init(viewportWidth, viewportHeight)
        speedHandle = GLES20.glGetUniformLocation(program, "speed")
        // Queues the current value once the location is known, so the default of 1 reaches the
        // shader even if speed is never assigned.
        applySpeed()
    }

    private fun applySpeed() {
        runOnDraw {
            GLES20.glUniform1f(speedHandle, speed)
        }
    }

    companion object {
        /**
         * main measures p in pixels from the viewport centre. It computes iTime = time / 180 and
         * folds it back once it passes 0.5, so iTime climbs to 0.5 at time 90 and returns to 0 at
         * time 180. fx1 shifts p by t, which has length 100 when speed is 1, and turns it into
         * (radius, angle). It then lowers the angle by cos(radius * 0.1 * glitchIntensity *
         * cos(iTime * 0.1)) * 0.025, converts back and undoes the shift. With glitchIntensity 0
         * the cosine is 1, so every pixel turns by the same 0.025 radians about -t.
         */
        const val FRAGMENT_SHADER = "precision highp float;\n" +
                "precision highp sampler2D;\n" +
                "varying highp vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform sampler2D inputImageTexture2;\n" +
                "uniform vec2 viewportSizes;\n" +
                "uniform float glitchIntensity;\n" +
                "uniform float speed;\n" +
                "uniform float time;\n" +
                "\n" +
                "vec2 cartesianToPolar(vec2 p) {\n" +
                "    return vec2(sqrt(p.x * p.x + p.y * p.y), atan(p.y, p.x));\n" +
                "}\n" +
                "vec2 polarToCartesian(vec2 p) {\n" +
                "    return vec2(p.x * cos(p.y), p.x * sin(p.y));\n" +
                "}\n" +
                "vec2 fx1(vec2 p, float iTime) {\n" +
                "    vec2 t = vec2(sin(iTime * 1.0) * 100.0 * speed, cos(iTime * 1.0) * 100.0);\n" +
                "    p += t;\n" +
                "    p = cartesianToPolar(p);\n" +
                "    p.y = p.y - cos(p.y * 0.0 + p.x * 0.1 * glitchIntensity * cos(iTime * 0.1)) * 0.025;\n" +
                "    p = polarToCartesian(p);\n" +
                "    p-=t;\n" +
                "    return p;\n" +
                "}\n" +
                "vec2 fx2(vec2 p, float iTime) {\n" +
                "    vec2 t = vec2(sin(iTime * 1.0) * 100.0, cos(iTime * 1.0) * 100.0);\n" +
                "    p+=t;\n" +
                "    p = cartesianToPolar(p);\n" +
                "    p = polarToCartesian(p);\n" +
                "    p-=t;\n" +
                "    return p;\n" +
                "}\n" +
                "void main() {\n" +
                "    vec2 p = gl_FragCoord.xy - 0.5 * viewportSizes.xy;\n" +
                "    float iTime = time/180.0;\n" +
                "    //Bounce looping\n" +
                "    if (iTime > 0.5) {\n" +
                "      iTime = 1.0 - iTime;\n" +
                "     }\n" +
                "    vec2 p1 = fx1(p, iTime);\n" +
                "    vec2 uv = (p1 + 0.5 * viewportSizes.xy) / viewportSizes.xy;\n" +
                "    gl_FragColor = vec4(texture2D(inputImageTexture, uv).rgb, texture2D(inputImageTexture, uv).a);\n" +
                "}\n"
    }
}
