package shader

import android.opengl.GLES20
import app.shader.GpuFilter

/**
 * Fills the transparent parts of the input with a colour at the given opacity.
 */
class PositionsFill : GpuFilter("varying highp vec2 textureCoordinate;uniform sampler2D inputImageTexture;uniform lowp vec3 fillColor;uniform lowp float opacity;void main() {    lowp vec4 c = texture2D(inputImageTexture, textureCoordinate);    gl_FragColor = mix(vec4(fillColor, opacity), c, c.a);}") {
    var color = floatArrayOf(1f, 1f, 1f)
    @set:JvmName("assignOpacity")
    var opacity = 1f
    var colorLocation = 0
    var opacityLocation = 0

    /**
     * Queues the colour and opacity uniforms for the next draw.
     */
    fun update() = runOnDraw {
        GLES20.glUniform3fv(colorLocation, 1, color, 0)
        GLES20.glUniform1f(opacityLocation, opacity)
    }

    fun setOpacity(value: Float) {
        opacity = value
        update()
    }

    override fun onInit(width: Int, height: Int) {
        super.onInit(width, height)
        colorLocation = GLES20.glGetUniformLocation(program, "fillColor")
        opacityLocation = GLES20.glGetUniformLocation(program, "opacity")
        update()
    }
}
