/*
 * Brightens or darkens midtones by a gamma curve, multiplies by a tint that cycles with time, and
 * mixes the result into the input by strength.
 */
package app.shader

import android.opengl.GLES20

/**
 * Gamma curve with a colour cycling over time (colorAmount), mixed in by strength.
 */
class GammaFilter : TextureOverlayFilter("precision mediump float;varying highp vec2 textureCoordinate;uniform sampler2D inputImageTexture;uniform sampler2D inputImageTexture2;uniform float time;uniform float gamma;uniform float colorAmount;uniform float strength;void main() {    vec4 c = texture2D(inputImageTexture, textureCoordinate);    vec3 g = pow(c.rgb, vec3(1.0 / gamma));    vec3 tint = 0.5 + 0.5 * cos(time / 30.0 + vec3(0.0, 2.0, 4.0));    vec3 r = g * mix(vec3(1.0), tint, colorAmount);    gl_FragColor = vec4(mix(c.rgb, r, strength), c.a);}") {
    /**
     * The default of 2 brightens: a channel of 0.25 becomes 0.25^(1/2) = 0.5.
     */
    var gamma = 2f
    var colorAmount = 1f
    /**
     * At 0.8, 20% of the input colour is kept.
     */
    var strength = 0.8f
    var gammaLocation = 0
    var colorLocation = 0
    var strengthLocation = 0

    /**
     * These send the uniform at once rather than queueing it, so they need the GL thread after
     * onInit.
     */
    fun updateGamma() = GLES20.glUniform1f(gammaLocation, gamma)
    fun updateColor() = GLES20.glUniform1f(colorLocation, colorAmount)

    /**
     * Strength goes with the per-frame upload.
     */
    override fun uploadBitmap() {
        super.uploadBitmap()
        // Queued so the uniform is set on the draw thread.
        runOnDraw { GLES20.glUniform1f(strengthLocation, strength) }
    }

    override fun onInit(width: Int, height: Int) {
        super.onInit(width, height)
        gammaLocation = GLES20.glGetUniformLocation(program, "gamma")
        colorLocation = GLES20.glGetUniformLocation(program, "colorAmount")
        strengthLocation = GLES20.glGetUniformLocation(program, "strength")
    }
}
