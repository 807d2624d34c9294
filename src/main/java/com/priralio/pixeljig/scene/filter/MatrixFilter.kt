/*
 * Draws two overlapping layers of falling green glyph columns without any glyph texture, then
 * modulates them by the brightness of the input image. The class passes only shader strings to
 * DynamicFilter and keeps no state, while the shader reads time, viewportSizes and
 * inputImageTexture.
 */
package com.priralio.pixeljig.scene.filter

/**
 * The fragment shader works from gl_FragCoord and viewportSizes rather than textureCoordinate, so
 * column widths are in pixels: rx steps once every 52 pixels (40 × 1.3), and each glyph row is 15
 * units of ry tall.
 */
class MatrixFilter : DynamicFilter(
    "attribute vec4 position; \nattribute vec4 inputTextureCoordinate; \nvarying vec2 textureCoordinate; \nvoid main() \n{\n    gl_Position = position; \n    textureCoordinate = inputTextureCoordinate.xy; \n}",
    FRAGMENT_SHADER
) {

    companion object {
        /**
         * Within a column, ry mixes height, a per-column random offset up to 100000 and time times
         * a random speed up to 120, and floor(ry / 15) is the glyph row y. Brightness cycles every
         * 24 rows as max(mod(-y, 24) - 4, 0) / 20, so y = -2 gives 0 (dark), y = -20 gives 0.8
         * (full green) and y = -23 gives 0.95, blended three quarters of the way to white. The
         * second layer shifts x by 0.05 and scales height by 700, and the sum is multiplied by the
         * length of the image color plus a third of its green.
         */
        const val FRAGMENT_SHADER =
            "#define RAIN_SPEED 1.75 // Speed of rain droplets\n" +
            "#define DROP_SIZE  1.3  // Higher value lowers, the size of individual droplets\n" +
            "precision highp float;" +
            "precision highp sampler2D;" +
            "varying highp vec2 textureCoordinate;" +
            "uniform sampler2D inputImageTexture;" +
            "uniform sampler2D inputImageTexture2;" +
            "uniform vec2 viewportSizes;" +
            "uniform float time;" +
            "float rand(vec2 co){\n" +
            "    return fract(sin(dot(co.xy ,vec2(12.9898,78.233))) * 43758.5453);\n" +
            "}\n" +
            "\n" +
            "float rchar(vec2 outer, vec2 inner, float globalTime) {\n" +
            "return float(rand(floor(inner * 2.0) + outer) > 0.9);\n" +
            "}\n" +
            "\n" +
            "void main() {\n" +
            "\n" +
            "float iTime = time/30.0;" +
            "vec2 position = gl_FragCoord.xy / viewportSizes.xy;\n" +
            "vec2 uv = vec2(position.x, position.y);\n" +
            "    position.x /= viewportSizes.x / viewportSizes.y;\n" +
            "float globalTime = iTime * RAIN_SPEED;\n" +
            "\n" +
            "float scaledown = DROP_SIZE;\n" +
            "float rx = gl_FragCoord.x / (40.0 * scaledown);\n" +
            "float mx = 40.0*scaledown*fract(position.x * 30.0 * scaledown);\n" +
            "vec4 result;\n" +
            "\n" +
            "if (mx > 12.0 * scaledown) {\n" +
            "result = vec4(0.0);\n" +
            "} else \n" +
            "{\n" +
            "        float x = floor(rx);\n" +
            "float r1x = floor(gl_FragCoord.x / (15.0));\n" +
            "\n" +
            "\n" +
            "float ry = position.y*600.0 + rand(vec2(x, x * 3.0)) * 100000.0 + globalTime* rand(vec2(r1x, 23.0)) * 120.0;\n" +
            "float my = mod(ry, 15.0);\n" +
            "if (my > 12.0 * scaledown) {\n" +
            "result = vec4(0.0);\n" +
            "} else {\n" +
            "\n" +
            "float y = floor(ry / 15.0);\n" +
            "\n" +
            "float b = rchar(vec2(rx, floor((ry) / 15.0)), vec2(mx, my) / 12.0, globalTime);\n" +
            "float col = max(mod(-y, 24.0) - 4.0, 0.0) / 20.0;\n" +
            "vec3 c = col < 0.8 ? vec3(0.0, col / 0.8, 0.0) : mix(vec3(0.0, 1.0, 0.0), vec3(1.0), (col - 0.8) / 0.2);\n" +
            "\n" +
            "result = vec4(c * b, 1.0)  ;\n" +
            "}\n" +
            "}\n" +
            "\n" +
            "position.x += 0.05;\n" +
            "\n" +
            "scaledown = DROP_SIZE;\n" +
            "rx = gl_FragCoord.x / (40.0 * scaledown);\n" +
            "mx = 40.0*scaledown*fract(position.x * 30.0 * scaledown);\n" +
            "\n" +
            "if (mx > 12.0 * scaledown) {\n" +
            "result += vec4(0.0);\n" +
            "} else \n" +
            "{\n" +
            "        float x = floor(rx);\n" +
            "float r1x = floor(gl_FragCoord.x / (12.0));\n" +
            "\n" +
            "\n" +
            "float ry = position.y*700.0 + rand(vec2(x, x * 3.0)) * 100000.0 + globalTime* rand(vec2(r1x, 23.0)) * 120.0;\n" +
            "float my = mod(ry, 15.0);\n" +
            "if (my > 12.0 * scaledown) {\n" +
            "result += vec4(0.0);\n" +
            "} else {\n" +
            "\n" +
            "float y = floor(ry / 15.0);\n" +
            "\n" +
            "float b = rchar(vec2(rx, floor((ry) / 15.0)), vec2(mx, my) / 12.0, globalTime);\n" +
            "float col = max(mod(-y, 24.0) - 4.0, 0.0) / 20.0;\n" +
            "vec3 c = col < 0.8 ? vec3(0.0, col / 0.8, 0.0) : mix(vec3(0.0, 1.0, 0.0), vec3(1.0), (col - 0.8) / 0.2);\n" +
            "\n" +
            "result += vec4(c * b, 1.0)  ;\n" +
            "}\n" +
            "}\n" +
            "\n" +
            "result = result * length(texture2D(inputImageTexture,uv).rgb) + 0.33 * vec4(0.,texture2D(inputImageTexture,uv).g,0.,1.);\n" +
            "if(result.b < 0.5)\n" +
            "result.b = result.g * 0.5 ;\n" +
            "gl_FragColor = result;}"
    }
}
