/*
 * Adds a pulsing light to the input colour: the glitchIntensity uniform sets the flash height, and
 * colorAmount blends the light from white toward (0.4, 0.6, 1.0).
 */
package app.shader

import android.opengl.GLES20

/**
 * Light flashes over time: intensity sets their strength, colorAmount turns them from white to
 * blue.
 */
class IntensityFilter : TextureOverlayFilter("precision mediump float;varying highp vec2 textureCoordinate;uniform sampler2D inputImageTexture;uniform sampler2D inputImageTexture2;uniform float time;uniform float glitchIntensity;uniform float colorAmount;void main() {    vec4 c = texture2D(inputImageTexture, textureCoordinate);    float flash = glitchIntensity * max(0.0, sin(time / 30.0 * 12.566));    vec3 light = mix(vec3(1.0), vec3(0.4, 0.6, 1.0), colorAmount);    gl_FragColor = vec4(c.rgb + flash * 0.5 * light, c.a);}") {
    /**
     * At 1 the light is fully (0.4, 0.6, 1.0), and at glitch intensity 1 the flash adds at most
     * half of it to each channel.
     */
    var colorAmount = 1f
    var colorLocation = 0

    /**
     * Sent at once, not queued, so it needs the GL thread after onInit.
     */
    fun updateIntensity() = GLES20.glUniform1f(intensityLocation, intensity)
    fun updateColor() = GLES20.glUniform1f(colorLocation, colorAmount)

    override fun onInit(width: Int, height: Int) {
        super.onInit(width, height)
        colorLocation = GLES20.glGetUniformLocation(program, "colorAmount")
    }
}
