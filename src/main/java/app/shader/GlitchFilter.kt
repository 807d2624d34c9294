/*
 * Holds glitch fragment shaders for TextureOverlayFilter: the no-argument constructor passes a
 * row-jitter shader, and the Boolean one passes one of two slice shaders. All three declare the
 * same uniforms, but only inputImageTexture, time and glitchIntensity feed the output, and
 * glitchIntensity bounds how far and how often rows or slices move. The slice shaders take alpha
 * from the unmoved pixel, while the jitter shader takes it from the jittered one.
 */
package app.shader

/**
 * GLSL shader that alters the Texture Coordinates of the fragments to apply a bit of glitch code.
 */
class GlitchFilter : TextureOverlayFilter {
    /**
     * currentTime = mod(time/60, 2) runs over [0, 2), and amplitude = max(sin(currentTime·π), 0)
     * is positive only in the first half: time 30 gives 0.5 and amplitude 1, while time 90 gives
     * 1.5 and amplitude 0, which leaves the frame unmoved and unsplit. jitter depends only on the
     * row's y, so a whole row shifts together. With glitchIntensity 0.1 and amplitude 1, rows
     * whose jitter lies within ±0.1 move by the full jitter, up to a tenth of the width, and the
     * rest move at most 0.006. Red is then read 0.01·amplitude to the right, green 0.02 and blue
     * 0.035 to the left.
     */
    constructor() : super(
        "precision highp float;\n" +
                "varying highp vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform sampler2D inputImageTexture2;\n" +
                "uniform float glitchIntensity;\n" +
                "uniform float time;\n" +
                "uniform vec2 viewportSizes;\n" +
                "const float PI = 3.1415926;\n" +
                "// random function\n" +
                "float rand(float n) {\n" +
                "// fract(x) return the decimal of x\n" +
                " return fract(sin(n) * 43758.5453123);\n" +
                "}\n" +
                "void main()\n" +
                "{\n" +
                "    float maxJitter = glitchIntensity;\n" +
                "    float duration  = 1.0;\n" +
                "    float colorROffset = 0.01;\n" +
                "    float colorGOffset = -0.02;\n" +
                "    float colorBOffset = -0.035;\n" +
                "    float currentTime = mod(time/60.0, duration * 2.0); // [0, 1]\n" +
                "    float amplitude = max( sin( currentTime*(PI/duration) ) , 0.0); // [0, 1]\n" +
                "    float jitter = rand(textureCoordinate.y) * 2.0 - 1.0; // [-1, 1]\n" +
                "    bool needOffset = abs(jitter) < maxJitter * amplitude;\n" +
                "    \n" +
                "    float textureX = textureCoordinate.x + (needOffset ? jitter : (jitter * amplitude * 0.006));\n" +
                "    vec2 textureCoords = vec2(textureX, textureCoordinate.y);\n" +
                "    \n" +
                "    vec4 mask = texture2D(inputImageTexture, textureCoords);\n" +
                "    vec4 maskR = texture2D(inputImageTexture, textureCoords + vec2(colorROffset * amplitude, 0.0));\n" +
                "    vec4 maskG = texture2D(inputImageTexture, textureCoords + vec2(colorGOffset * amplitude, 0.0));\n" +
                "    vec4 maskB = texture2D(inputImageTexture, textureCoords + vec2(colorBOffset * amplitude, 0.0));\n" +
                "    gl_FragColor = vec4(maskR.r, maskG.g, maskB.b, mask.a);\n" +
                "}"
    )

    /**
     * Both branches floor time·0.05, so the pattern changes every 20 time units, and run i while i
     * < 10·glitchIntensity: 0.35 gives slices 0 to 3. Each slice starts at a random y, spans up to
     * 0.25 and shifts by up to ±glitchIntensity/2. insideRange is 1 only for sliceY ≤ y < top, so
     * a slice whose top wraps past 1 through fract moves nothing, and later slices overwrite
     * earlier ones. One channel is then read at an offset within ±glitchIntensity/6: always red
     * when sliceOnly is true, and otherwise red, green or blue for rnd below 0.33, below 0.66 or
     * above.
     */
    constructor(sliceOnly: Boolean) : super(
        if (sliceOnly)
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
        else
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
    )
}
