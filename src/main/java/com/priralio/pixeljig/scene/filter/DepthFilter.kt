/*
 * Shifts each pixel sideways by an amount read from the red channel of the second texture, which
 * DynamicFilter binds to unit 3, giving a stepped parallax effect driven by the time uniform. Both
 * texture lookups go through mirrored, which folds coordinates back into the 0 to 1 range, so 1.2
 * becomes 0.8.
 */
package com.priralio.pixeljig.scene.filter

class DepthFilter : DynamicFilter(Filter.NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER) {

    companion object {
        /**
         * angle is floor(time * 4 / 150), so it rises by one every 37.5 time units; cursor.x then
         * alternates sign, so angle 2 gives 0.1 * 2 * -1 = -0.2, and a depth of 1.0 moves x by 0.5
         * * -0.2 / 10 = -0.01.
         */
        const val FRAGMENT_SHADER = "#define PI 3.14159265359\n" +
                "precision highp float;\n" +
                "varying highp vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform sampler2D inputImageTexture2;\n" +
                "uniform vec2 viewportSizes;\n" +
                "uniform float time;\n" +
                "vec2 mirrored(vec2 v) {\n" +
                "  vec2 m = mod(v,2.0);\n" +
                "  return mix(m, 2.0 - m, step(1.0, m));\n" +
                "}\n" +
                "void main() {\n" +
                "  vec2 uv = textureCoordinate.xy; \n" +
                "  vec2 threshold = vec2(10.0, 10.0);\n" +
                "  float iTime = time/30.0; \n" +
                "  vec2 cursor = vec2(0.15, 0.5);\n" +
                "  float angle = floor(float(time*4.0)/150.0);\n" +
                "  mat2 rot = mat2(cos(angle), -sin(angle), sin(angle), cos(angle));\n" +
                "  cursor -= 0.5;\n" +
                "  cursor.y = cursor.y/(viewportSizes.x / viewportSizes.y);\n" +
                "  cursor = cursor * rot;\n" +
                "  cursor.y *= viewportSizes.x / viewportSizes.y;\n" +
                "  cursor += 0.5;\n" +
                "  vec4 depth = texture2D(inputImageTexture2, mirrored(uv)); \n" +
                "  //+ (depth.r - 0.5) * cursor.y/threshold.y)\n" +
                "  cursor.x = 0.1 * angle * mix(-1.0, 1.0, mod(angle, 2.0));\n" +
                "  //cursor = vec2(0.5, 0.5);\n" +
                "  vec2 fake3d = vec2(uv.x + (depth.r - 0.5) * cursor.x/threshold.x, uv.y);\n" +
                "  fake3d = clamp(fake3d, 0.0, 1.0);\n" +
                "  vec4 outCol = texture2D(inputImageTexture, mirrored(fake3d));\n" +
                "  gl_FragColor = outCol; \n" +
                "}"
    }
}
