/*
 * Keeps a circle lit at full colour and dims the rest to 30%. The centre swings between a quarter
 * and three quarters of the width with time, and the edge fades over the outer fifth of the
 * radius.
 */
package app.shader

import android.opengl.GLES20

/**
 * Lights a circle of radius x percent of the half short side, sweeping over time, and dims the
 * rest.
 */
class SpotlightEffect : TextureOverlayFilter("precision highp float;varying highp vec2 textureCoordinate;uniform sampler2D inputImageTexture;uniform sampler2D inputImageTexture2;uniform float time;uniform vec2 viewportSizes;uniform float spotlightX;void main() {    vec4 c = texture2D(inputImageTexture, textureCoordinate);    vec2 centre = viewportSizes * vec2(0.5 + 0.25 * sin(time / 30.0), 0.5);    float r = spotlightX / 100.0 * min(viewportSizes.x, viewportSizes.y) * 0.5;    float light = 1.0 - smoothstep(r * 0.8, r, distance(gl_FragCoord.xy, centre));    gl_FragColor = vec4(c.rgb * (0.3 + 0.7 * light), c.a);}") {
    /**
     * A radius of 90 on a 1080x1920 viewport gives 0.9 x 540 = 486 pixels.
     */
    var x = 90f
    var spotlightLocation = 0

    /**
     * Queued for the draw thread; call it after changing x.
     */
    fun updateSpotlight() = runOnDraw { GLES20.glUniform1f(spotlightLocation, x) }

    override fun onInit(width: Int, height: Int) {
        super.onInit(width, height)
        spotlightLocation = GLES20.glGetUniformLocation(program, "spotlightX")
        updateSpotlight()
    }
}
