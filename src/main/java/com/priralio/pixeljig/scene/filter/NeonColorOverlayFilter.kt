/*
 * Tints the input image with a blue and a purple glow whose strength falls off with distance from
 * points just outside opposite corners of texture space, the purple one pulsing with time. The
 * class only passes its shaders to DynamicFilter and keeps no state.
 */
package com.priralio.pixeljig.scene.filter

class NeonColorOverlayFilter : DynamicFilter(
    "attribute vec4 position; \nattribute vec4 inputTextureCoordinate; \nvarying vec2 textureCoordinate; \nvoid main() \n{\n    gl_Position = position; \n    textureCoordinate = inputTextureCoordinate.xy; \n}",
    NEON_COLOR_OVERLAY_FRAGMENT_SHADER
) {

    companion object {
        /**
         * Glow strength is (k / distance)^0.8, with k = 0.7 for the blue centre at (1.1, 1.1) and
         * k = 0.5 + sin(0.5·iTime) for the purple one at (-0.1, -0.1); a pixel 0.5 away with k = 1
         * gets 2^0.8 ≈ 1.74. The image is squared per channel first (0.5 becomes 0.25), and the
         * output is 30% glow plus 70% image.
         */
        const val NEON_COLOR_OVERLAY_FRAGMENT_SHADER =
            "precision highp float;" +
            "varying highp vec2 textureCoordinate;" +
            "uniform sampler2D inputImageTexture;" +
            "uniform sampler2D inputImageTexture2;" +
            "uniform float time;" +
            "uniform vec2 viewportSizes;" +
            "vec3 neonPurple = vec3(99.0/255.0,36.0/255.0,177.0/255.0);" +
            "vec3 neonBlue = vec3(21.0/255.0, 47.0/255.0, 203.0/255.0);" +
            "float gamma = 2.0;" +
            "float rand(vec2 co) {\n" +
            "  return fract(sin(dot(co.xy,vec2(12.9898,78.233))) * 43758.5453);\n" +
            "}" +
            "void main() {\n" +
            "    // Normalized pixel coordinates (from 0 to 1)\n" +
            "    vec2 uv = textureCoordinate;\n" +
            "    float iTime = time/30.0;" +
            "    vec2 glowCenter = vec2(-0.1, -0.1);\n" +
            "    vec2 p = glowCenter - uv;\n" +
            "    vec2 glowCenter1 = vec2(1.1, 1.1);\n" +
            "    vec2 p1 = glowCenter1 - uv;\n" +
            "    float dist = 1./length(p);\n" +
            "    dist *= (0.5 + sin(0.5*iTime));\n" +
            "    dist = pow(dist, 0.8);\n" +
            "    float dist1 = 1./length(p1);\n" +
            "    dist1 *= 0.7;\n" +
            "    dist1 = pow(dist1, 0.8);\n" +
            "    // Output to screen\n" +
            "    vec4 glowColor = mix(vec4(neonBlue*dist1,1.0), vec4(neonPurple*dist,1.0), 0.7);\n" +
            "    gl_FragColor = vec4(pow(texture2D(inputImageTexture, uv.xy).rgb, vec3(gamma)), 1.0);\n" +
            "    gl_FragColor = mix(glowColor, gl_FragColor, 0.7);\n" +
            "}"
    }
}
