/*
 * Outputs the per-channel absolute difference between the RGB values of the two inputs at the same
 * coordinate and keeps alpha from the first input, so 0.8 against 0.3 gives 0.5 on that channel.
 */
package com.priralio.pixeljig.scene.filter

class DifferenceBlendFilter() :
    TwoInputFilter(
        Filter.NO_FILTER_VERTEX_SHADER,
        FRAGMENT_SHADER
    ) {
    companion object {
        const val FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;" +
                " " +
                "  uniform sampler2D inputImageTexture;" +
                "uniform sampler2D inputImageTexture2;" +
                "   void main() {" +
                "    mediump vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);" +
                "    mediump vec4 textureColor2 = texture2D(inputImageTexture2, textureCoordinate);" +
                "    gl_FragColor = vec4(abs(textureColor2.rgb - textureColor.rgb), textureColor.a);" +
                "}"
    }
}
