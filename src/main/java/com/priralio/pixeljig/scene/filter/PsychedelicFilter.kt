/*
 * Produces a wavy color split: the red, green and blue channels are each read from the source at
 * their own offset, and the offsets come from a second texture that scrolls over time. The class
 * only supplies shaders and sets no uniforms itself.
 */
package com.priralio.pixeljig.scene.filter

class PsychedelicFilter : DynamicFilter(
    "attribute vec4 position; \n" +
            "attribute vec4 inputTextureCoordinate; \n" +
            "varying vec2 textureCoordinate; \n" +
            "void main() \n" +
            "{\n" +
            "    gl_Position = position; \n" +
            "    textureCoordinate = inputTextureCoordinate.xy; \n" +
            "}",
    PSYCHEDELIC_FRAGMENT_SHADER) {
    companion object {
        /**
         * iTime rises as time/30 below 75, then falls as (150 - time)/30, so both branches meet at
         * 2.5 near time 75 and return to 0 at time 150. Noise coordinates are divided by 20, 10
         * and 30 plus correction (10 * glitchIntensity) and scroll vertically with iTime. Each
         * channel's offset is the noise xz divided by 1, 10 or 5 plus correction, so red shifts
         * most, and at glitchIntensity 1 every divisor grows by 10. Alpha comes from the unshifted
         * texel.
         */
        const val PSYCHEDELIC_FRAGMENT_SHADER: String =
            "precision highp float;\n" +
                    "varying highp vec2 textureCoordinate;\n" +
                    "uniform sampler2D inputImageTexture;\n" +
                    "uniform sampler2D inputImageTexture2;\n" +
                    "uniform float time;\n" +
                    "uniform float glitchIntensity;\n" +
                    "uniform vec2 viewportSizes;\n" +
                    "void main() { \n" +
                    "    float correction = 10.0 * glitchIntensity;\n" +
                    "    float iTime = 0.0;\n" +
                    "    if (time < 75.0) {\n" +
                    "       iTime = time / 30.0;\n" +
                    "    } else {\n" +
                    "       iTime = (150.0 / 30.0) - (time / 30.0);\n" +
                    "    }" +
                    "    // Time varying pixel color\n" +
                    "    vec3 col = 0.5 + 0.6 * cos(iTime + textureCoordinate.xyx + vec3(0,2,4));\n" +
                    "\n" +
                    "    vec4 noiseR = texture2D(inputImageTexture2, vec2(textureCoordinate.x/(20. + correction), textureCoordinate.y/(20. + correction) + iTime/100.));\n" +
                    "    vec4 noiseG = texture2D(inputImageTexture2, vec2(textureCoordinate.x/(10. + correction), textureCoordinate.y/(10. + correction)+ iTime/90.));\n" +
                    "    vec4 noiseB = texture2D(inputImageTexture2, vec2(textureCoordinate.x/(30. + correction), textureCoordinate.y/(30. + correction) + iTime/80.));\n" +
                    "        \n" +
                    "    vec4 imageR = texture2D(inputImageTexture, textureCoordinate + noiseR.xz/(1. + correction));\n" +
                    "    vec4 imageG = texture2D(inputImageTexture, textureCoordinate + noiseG.xz/(10. + correction));\n" +
                    "    vec4 imageB = texture2D(inputImageTexture, textureCoordinate + noiseB.xz/(5. + correction));\n" +
                    "    \n" +
                    "    vec3 color = vec3(imageR.x, imageG.y, imageB.z);// + noise.xyz;\n" +
                    "    \n" +
                    "    // Output to screen\n" +
                    "    gl_FragColor = vec4(color.xyz, texture2D(inputImageTexture, textureCoordinate).a);" +
                    "} "
    }
}
