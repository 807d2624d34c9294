/*
 * Combines two input textures by keeping, for each pixel, the larger of the two values in each of
 * red, green, blue and alpha separately.
 */
package com.priralio.pixeljig.scene.filter

class LightenBlendFilter : TwoInputFilter(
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

    companion object {
        /**
         * max works per component, so (0.2, 0.8, 0.5, 1.0) and (0.6, 0.3, 0.5, 0.5) give (0.6,
         * 0.8, 0.5, 1.0), a result that mixes channels from both inputs.
         */
        const val FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;" +
                "    uniform sampler2D inputImageTexture;" +
                "uniform sampler2D inputImageTexture2;" +
                "void main()" +
                "{" +
                "   lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);" +
                "   lowp vec4 textureColor2 = texture2D(inputImageTexture2, textureCoordinate);" +
                "   " +
                "   gl_FragColor = max(textureColor, textureColor2);" +
                "}"
    }
}
