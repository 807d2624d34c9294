/*
 * Builds a glitch effect in which horizontal bands of the input image are shifted sideways and one
 * color channel is sampled from a displaced position. The constructor chooses one of two fragment
 * shaders by its redBlue flag and passes it to DynamicFilter together with a pass-through vertex
 * shader. Both shaders derive every random value from a hash of floor(time * 0.05) and fixed
 * seeds. For a fixed glitchIntensity, the pattern therefore stays still and then jumps to a new
 * one every 20 units of time. The shaders read the time and glitchIntensity uniforms, which this
 * class does not set itself.
 */
package com.priralio.pixeljig.scene.filter

/**
 * A redBlue value of true selects FRAGMENT_SHADER_R_B, which always displaces the red channel;
 * false selects FRAGMENT_SHADER, which picks the channel by a hash. The vertex shader only copies
 * the position and the first two texture coordinates through.
 */
class ArtifactGlitchFilter(redBlue: Boolean) : DynamicFilter(
        "attribute vec4 position; \n" +
                "attribute vec4 inputTextureCoordinate; \n" +
                "varying vec2 textureCoordinate; \n" +
                "void main() \n" +
                "{\n" +
                "    gl_Position = position; \n" +
                "    textureCoordinate = inputTextureCoordinate.xy; \n" +
                "}",
        if (redBlue) FRAGMENT_SHADER_R_B else FRAGMENT_SHADER) {
    /**
     * In both shaders each component of the channel offset lies within ±glitchIntensity/6, and its
     * x component hashes the same seed as rnd, so x = max * (2 * rnd - 1). For intensity 0.6, max
     * is 0.1, and rnd 0.2 gives x = -0.06. In FRAGMENT_SHADER a red shift (rnd < 0.33) therefore
     * always moves left by more than a third of max, and a blue shift always moves right. Alpha
     * always comes from the unshifted sample.
     */
    companion object {
        /**
         * The slice loop runs while i < 10 * glitchIntensity, so an intensity of 0.35 gives slices
         * i = 0..3 and an intensity of 0 gives none. Each slice gets a start y in [0, 1), a height
         * below 0.25 and a sideways shift within ±glitchIntensity/2. A pixel with start <= y < top
         * takes the shifted sample, and a later slice overrides an earlier one. When start +
         * height passes 1, fract makes top smaller than start, so insideRange yields only 0 or -1
         * and that slice shifts nothing; for example, start 0.9 and height 0.2 give top 0.1.
         */
        const val FRAGMENT_SHADER = "" +
                "precision highp float;\n" +
                "varying highp vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform sampler2D inputImageTexture2;\n" +
                "uniform vec2 viewportSizes;\n" +
                "uniform float glitchIntensity;\n" +
                "uniform float time;\n" +
                "//2D (returns 0 - 1)\n" +
                "float random2d(vec2 n) { \n" +
                "    return fract(sin(dot(n, vec2(12.9898, 4.1414))) * 43758.5453);\n" +
                "}\n" +
                "\n" +
                "float randomRange (in vec2 seed, in float min, in float max) {\n" +
                "return min + random2d(seed) * (max - min);\n" +
                "}\n" +
                "\n" +
                "// return 1 if v inside 1d range\n" +
                "float insideRange(float v, float bottom, float top) {\n" +
                "   return step(bottom, v) - step(top, v);\n" +
                "}\n" +
                "\n" +
                "//inputs\n" +
                "float SPEED = 0.05; //0 - 1 speed\n" +
                "   \n" +
                "void main()\n" +
                "{\n" +
                "    \n" +
                "    float iTime = floor(time * SPEED);    \n" +
                "    \n" +
                "    //copy orig\n" +
                "    vec3 outCol = texture2D(inputImageTexture, textureCoordinate).rgb;\n" +
                "    \n" +
                "    //randomly offset slices horizontally\n" +
                "    float maxOffset = glitchIntensity/2.0;\n" +
                "    for (float i = 0.0; i < 10.0 * glitchIntensity; i += 1.0) {\n" +
                "        float sliceY = random2d(vec2(iTime , 2345.0 + float(i)));\n" +
                "        float sliceH = random2d(vec2(iTime , 9035.0 + float(i))) * 0.25;\n" +
                "        float hOffset = randomRange(vec2(iTime , 9625.0 + float(i)), -maxOffset, maxOffset);\n" +
                "        vec2 uvOff = textureCoordinate;\n" +
                "        uvOff.x += hOffset;\n" +
                "        if (insideRange(textureCoordinate.y, sliceY, fract(sliceY+sliceH)) == 1.0 ){\n" +
                "        outCol = texture2D(inputImageTexture, uvOff).rgb;\n" +
                "        }\n" +
                "    }\n" +
                "    \n" +
                "    //do slight offset on one entire channel\n" +
                "    float maxColOffset = glitchIntensity/6.0;\n" +
                "    float rnd = random2d(vec2(iTime , 9545.0));\n" +
                "    vec2 colOffset = vec2(randomRange(vec2(iTime , 9545.0),-maxColOffset,maxColOffset), \n" +
                "                       randomRange(vec2(iTime , 7205.0),-maxColOffset,maxColOffset));\n" +
                "    if (rnd < 0.33){\n" +
                "        outCol.r = texture2D(inputImageTexture, textureCoordinate + colOffset).r;\n" +
                "        \n" +
                "    } else if (rnd < 0.66){\n" +
                "        outCol.g = texture2D(inputImageTexture, textureCoordinate + colOffset).g;\n" +
                "        \n" +
                "    } else{\n" +
                "        outCol.b = texture2D(inputImageTexture, textureCoordinate + colOffset).b;  \n" +
                "    }\n" +
                "       \n" +
                "gl_FragColor = vec4(outCol,texture2D(inputImageTexture, textureCoordinate).a);\n" +
                "}"


        /**
         * The slice pass is identical to FRAGMENT_SHADER, but the channel step always resamples
         * red at the offset position and keeps green and blue from the slice pass. The offset's x
         * is therefore spread over the full ±glitchIntensity/6 range instead of being tied to one
         * channel.
         */
        const val FRAGMENT_SHADER_R_B = "" +
                "precision highp float;\n" +
                "varying highp vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform sampler2D inputImageTexture2;\n" +
                "uniform vec2 viewportSizes;\n" +
                "uniform float glitchIntensity;\n" +
                "uniform float time;\n" +
                "//2D (returns 0 - 1)\n" +
                "float random2d(vec2 n) { \n" +
                "    return fract(sin(dot(n, vec2(12.9898, 4.1414))) * 43758.5453);\n" +
                "}\n" +
                "\n" +
                "float randomRange (in vec2 seed, in float min, in float max) {\n" +
                "return min + random2d(seed) * (max - min);\n" +
                "}\n" +
                "\n" +
                "// return 1 if v inside 1d range\n" +
                "float insideRange(float v, float bottom, float top) {\n" +
                "   return step(bottom, v) - step(top, v);\n" +
                "}\n" +
                "\n" +
                "//inputs\n" +
                "float SPEED = 0.05; //0 - 1 speed\n" +
                "   \n" +
                "void main()\n" +
                "{\n" +
                "    \n" +
                "    float iTime = floor(time * SPEED);    \n" +
                "    \n" +
                "    //copy orig\n" +
                "    vec3 outCol = texture2D(inputImageTexture, textureCoordinate).rgb;\n" +
                "    \n" +
                "    //randomly offset slices horizontally\n" +
                "    float maxOffset = glitchIntensity/2.0;\n" +
                "    for (float i = 0.0; i < 10.0 * glitchIntensity; i += 1.0) {\n" +
                "        float sliceY = random2d(vec2(iTime , 2345.0 + float(i)));\n" +
                "        float sliceH = random2d(vec2(iTime , 9035.0 + float(i))) * 0.25;\n" +
                "        float hOffset = randomRange(vec2(iTime , 9625.0 + float(i)), -maxOffset, maxOffset);\n" +
                "        vec2 uvOff = textureCoordinate;\n" +
                "        uvOff.x += hOffset;\n" +
                "        if (insideRange(textureCoordinate.y, sliceY, fract(sliceY+sliceH)) == 1.0 ){\n" +
                "        outCol = texture2D(inputImageTexture, uvOff).rgb;\n" +
                "        }\n" +
                "    }\n" +
                "    \n" +
                "    //do slight offset on one entire channel\n" +
                "    float maxColOffset = glitchIntensity/6.0;\n" +
                "    float rnd = random2d(vec2(iTime , 9545.0));\n" +
                "    vec2 colOffset = vec2(randomRange(vec2(iTime , 9545.0),-maxColOffset,maxColOffset), \n" +
                "                       randomRange(vec2(iTime , 7205.0),-maxColOffset,maxColOffset));\n" +
                "     outCol.r = texture2D(inputImageTexture, textureCoordinate + colOffset).r;\n" +
                "gl_FragColor = vec4(outCol,texture2D(inputImageTexture, textureCoordinate).a);\n" +
                "}"
    }

}
