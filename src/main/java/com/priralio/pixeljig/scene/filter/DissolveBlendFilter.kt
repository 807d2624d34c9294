/*
 * Blends two inputs linearly, with mix as the weight toward the second, so the default 0.7 gives
 * 30% of the first plus 70% of the second.
 */
package com.priralio.pixeljig.scene.filter

import android.opengl.GLES20

class DissolveBlendFilter : TwoInputFilter(Filter.NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER) {

    private var mixHandle = 0
    var mix = 0.7f

    companion object {
        const val FRAGMENT_SHADER = "varying highp vec2 textureCoordinate; " +
                "   " +
                "uniform sampler2D inputImageTexture;" +
                "uniform sampler2D inputImageTexture2;" +
                "uniform lowp float mixturePercent;" +
                "void main() {" +
                "   lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate); " +
                "  lowp vec4 textureColor2 = texture2D(inputImageTexture2, textureCoordinate); " +
                "     " +
                "gl_FragColor = mix(textureColor, textureColor2, mixturePercent);" +
                "}"
    }

    override fun init(viewportWidth: Int, viewportHeight: Int) {
        super.init(viewportWidth, viewportHeight)
        // The uniform location exists only once super.init has built program. The queued lambda
        // reads mix when it runs on the draw pass, so a change made before that draw still
        // applies.
        mixHandle = GLES20.glGetUniformLocation(program, "mixturePercent")
        applyParameters()
    }

    private fun applyParameters() {
        runOnDraw { GLES20.glUniform1f(mixHandle, mix) }
    }
}
