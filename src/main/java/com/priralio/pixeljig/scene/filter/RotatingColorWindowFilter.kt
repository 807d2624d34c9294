/*
 * Splits the frame into four quadrants around the viewport center, tints each quadrant with its
 * own fixed color, and turns the dividing lines as time advances. All of the work happens in the
 * fragment shader, which reads the time, glitchIntensity and viewportSizes uniforms; this class
 * does not set them.
 */
package com.priralio.pixeljig.scene.filter

class RotatingColorWindowFilter : DynamicFilter(
    "attribute vec4 position; \n" +
            "attribute vec4 inputTextureCoordinate; \n" +
            "varying vec2 textureCoordinate; \n" +
            "void main() \n" +
            "{\n" +
            "    gl_Position = position; \n" +
            "    textureCoordinate = inputTextureCoordinate.xy; \n" +
            "}",
    FRAGMENT_SHADER) {
    /**
     * p is the pixel position relative to the center, in window pixels. It is converted to polar
     * form, its angle is increased by 0.5 * time/25 radians, and it is converted back. At time 150
     * this adds 3 radians, about 172 degrees. The texture is sampled at gl_FragCoord /
     * viewportSizes, not at textureCoordinate.
     */
    companion object {
        /**
         * The signs of the rotated p pick the quadrant: x <= 0 with y >= 0 uses darken, x >= 0
         * with y >= 0 uses multiply, and the lower half follows the same pattern. On a boundary
         * several tests match and the later one wins, so the exact center takes the last branch.
         * With both alphas at 1, darken reduces to a per-channel min and multiply to a product;
         * for example, a white texel times rgb(130,168,246) gives about (0.51, 0.66, 0.96).
         * glitchIntensity 0 shows the plain texture, and output alpha is 1.
         */
        const val FRAGMENT_SHADER: String =
            "precision highp float;" +
                    "varying highp vec2 textureCoordinate;" +
                    "uniform sampler2D inputImageTexture;" +
                    "uniform sampler2D inputImageTexture2;" +
                    "uniform float time;" +
                    "uniform float glitchIntensity;" +
                    "uniform vec2 viewportSizes;" +
                    "vec2 cartesianToPolar(vec2 p) {\n" +
                    "    return vec2(sqrt(p.x * p.x + p.y * p.y), atan(p.y, p.x));\n" +
                    "}\n" +
                    "\n" +
                    "vec2 polarToCartesian(vec2 p) {\n" +
                    "    return vec2(p.x * cos(p.y), p.x * sin(p.y));\n" +
                    "}\n" +
                    "\n" +
                    "vec4 screen(vec4 a, vec4 b) {\n" +
                    "\treturn 1.0 - (1.0 - a) * (1.0 - b);\n" +
                    "}\n" +
                    "\n" +
                    "vec4 multiply(vec4 a, vec4 b) {\n" +
                    "    return a*b;\n" +
                    "}\n" +
                    "\n" +
                    "vec4 darken(vec4 a, vec4 b) {\n" +
                    "    float alpha = a.w + b.w - a.w * b.w;\n" +
                    "    vec3 color = vec3((1.0 - b.w) * a.xyz + (1.0 - a.w) * b.xyz + min(a.xyz, b.xyz));\n" +
                    "    return vec4(color, alpha);\n" +
                    "}\n" +
                    "vec3 rgb(float r, float g, float b) {\n" +
                    "   return vec3(r, g, b)/255.0;\n" +
                    "}\n" +
                    "void main()\n" +
                    "{\n" +
                    "    float iTime = time*6.0 / 150.0;" +
                    "    vec2 p = gl_FragCoord.xy - 0.5 * viewportSizes.xy;\n" +
                    "\n" +
                    "    p = cartesianToPolar(p);\n" +
                    "    p.y = p.y + 0.5 * iTime;\n" +
                    "    //p.y = p.y - 0.5 * cos(p.y * 3.0 + p.x * 0.01 + iTime * 5.0);\n" +
                    "    p = polarToCartesian(p);\n" +
                    "    vec2 uv = gl_FragCoord.xy / viewportSizes.xy;    \n" +
                    "    vec4 texColor = vec4(texture2D(inputImageTexture, gl_FragCoord.xy / viewportSizes.xy).xyz, 1.0);\n" +
                    "    \n" +
                    "    if (p.x <= 0.0 && p.y >= 0.0) {\n" +
                    "        gl_FragColor = mix(darken(vec4(rgb(20.0, 175.0, 93.0), 1.0), texColor), texColor, 1.0 - glitchIntensity);\n" +
                    "    }\n" +
                    "\n" +
                    "    if (p.x >= 0.0 && p.y >= 0.0) {\n" +
                    "        gl_FragColor = mix(multiply(vec4(rgb(130.0, 168.0, 246.0), 1.0), texColor), texColor, 1.0 - glitchIntensity);\n" +
                    "    }\n" +
                    "    \n" +
                    "    if (p.x >= 0.0 && p.y <= 0.0) {\n" +
                    "        gl_FragColor = mix(multiply(vec4(rgb(130.0, 35.0, 76.0), 1.0), texColor), texColor, 1.0 - glitchIntensity);\n" +
                    "    }\n" +
                    "\n" +
                    "    if (p.x <= 0.0 && p.y <= 0.0) {\n" +
                    "        gl_FragColor = mix(darken(vec4(rgb(233.0, 135.0, 8.0), 1.0), texColor), texColor, 1.0 - glitchIntensity);\n" +
                    "    }\n" +
                    "}"
    }
}
