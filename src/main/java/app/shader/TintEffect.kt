package app.shader

import android.opengl.GLES20

/**
 * Tints the input: its luminance times the colour, mixed in by intensity.
 */
class TintEffect : GpuFilter("varying highp vec2 textureCoordinate;uniform sampler2D inputImageTexture;uniform lowp vec3 tintColor;uniform lowp float intensity;void main() {    lowp vec4 c = texture2D(inputImageTexture, textureCoordinate);    lowp vec3 t = dot(c.rgb, vec3(0.299, 0.587, 0.114)) * tintColor;    gl_FragColor = vec4(mix(c.rgb, t, intensity), c.a);}") {
    @set:JvmName("assignColor")
    var color = floatArrayOf(1f, 1f, 1f)
    @set:JvmName("assignIntensity")
    var intensity = 1f
    var colorLocation = 0
    var intensityLocation = 0

    var tintColor: FloatArray
        get() = color
        set(value) { color = value }
    var colors: FloatArray
        get() = color
        set(value) { color = value }

    fun setColor(value: FloatArray) {
        color = value
    }

    fun setIntensity(value: Float) {
        intensity = value
        updateColor()
    }

    /**
     * Queues the colour and intensity uniforms for the next draw.
     */
    fun updateColor() = runOnDraw {
        GLES20.glUniform3fv(colorLocation, 1, color, 0)
        GLES20.glUniform1f(intensityLocation, intensity)
    }

    fun applyColor() = updateColor()
    fun uploadColor() = updateColor()
    fun updateUniforms() = updateColor()
    fun refresh() = updateColor()
    fun prepare() = updateColor()

    /**
     * Builds the pass at this size, so it can be swapped in as a sink later.
     */
    fun setOutputSize(width: Int, height: Int) = onInit(width, height)

    override fun onInit(width: Int, height: Int) {
        super.onInit(width, height)
        colorLocation = GLES20.glGetUniformLocation(program, "tintColor")
        intensityLocation = GLES20.glGetUniformLocation(program, "intensity")
        updateColor()
    }
}
