/*
 * Defines a two-input blend filter that recolours the base image with the hue and saturation of
 * the overlay while keeping the base luminance, weighted by the overlay's alpha. lum() weighs the
 * channels 0.3, 0.59 and 0.11. setlum() shifts a colour to a target luminance, and clipcolor()
 * pulls any channel outside 0..1 back toward that luminance without changing it.
 */
package com.priralio.pixeljig.scene.filter

class ColorBlendFilter : TwoInputFilter(
    vertexShader = "attribute vec4 position; \nattribute vec4 inputTextureCoordinate; \nvarying vec2 textureCoordinate; \nvoid main() \n{\n    gl_Position = position; \n    textureCoordinate = inputTextureCoordinate.xy; \n}",
    fragmentShader = ColorBlendFilter.FRAGMENT_SHADER
) {

    companion object {

        /**
         * Take a grey base of 0.5 and a red overlay (1, 0, 0) at alpha 1: setlum adds 0.2 to give
         * (1.2, 0.2, 0.2). Since 1.2 exceeds 1, clipcolor scales each channel's distance from 0.5
         * by 0.5/0.7, giving about (1.0, 0.29, 0.29), whose luminance is still 0.5. An overlay
         * alpha of 0 returns the base unchanged, and the output alpha is always the base's alpha.
         */
        const val FRAGMENT_SHADER =
            "varying highp vec2 textureCoordinate;" +
                    "uniform sampler2D inputImageTexture;" +
                    "uniform sampler2D inputImageTexture2;" +
                    "highp float lum(lowp vec3 c) {" +
                    "   return dot(c, vec3(0.3, 0.59, 0.11));" +
                    "}" +
                    "lowp vec3 clipcolor(lowp vec3 c) {" +
                    "    highp float l = lum(c);" +
                    "    lowp float n = min(min(c.r, c.g), c.b);" +
                    "    lowp float x = max(max(c.r, c.g), c.b);" +
                    "    " +
                    "    if (n < 0.0) {" +
                    "c.r = l + ((c.r - l) * l) / (l - n);" +
                    "c.g = l + ((c.g - l) * l) / (l - n);" +
                    "c.b = l + ((c.b - l) * l) / (l - n);" +
                    "    }" +
                    "    if (x > 1.0) {" +
                    "c.r = l + ((c.r - l) * (1.0 - l)) / (x - l);" +
                    "c.g = l + ((c.g - l) * (1.0 - l)) / (x - l);" +
                    "c.b = l + ((c.b - l) * (1.0 - l)) / (x - l);" +
                    "    }" +
                    "    " +
                    "    return c;" +
                    "}" +
                    "lowp vec3 setlum(lowp vec3 c, highp float l) {" +
                    "    highp float d = l - lum(c);" +
                    "    c = c + vec3(d);" +
                    "    return clipcolor(c);" +
                    "}" +
                    "void main()" +
                    "{" +
                    "  highp vec4 baseColor = texture2D(inputImageTexture, textureCoordinate);" +
                    "  highp vec4 overlayColor = texture2D(inputImageTexture2, textureCoordinate);" +
                    "    gl_FragColor = vec4(baseColor.rgb * (1.0 - overlayColor.a) + setlum(overlayColor.rgb, lum(baseColor.rgb)) * overlayColor.a, baseColor.a);" +
                    "}"
    }
}
